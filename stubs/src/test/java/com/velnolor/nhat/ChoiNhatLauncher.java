// Stand-in for Android and the game's C++ side: starts ChoiNhatGame under Robolectric, sends it
// each line of the calls file as native code would, and plays the person at the screen (backs out
// of every screen started for result, allows every permission asked for).
// Run: mvn -q test -Dtest=ChoiNhatLauncher [-Dcalls=stubs/calls.txt] [-Dstore=stubs/store.properties]
package com.velnolor.nhat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChoiNhatLauncher {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Properties store = new Properties();
        try (Reader reader = new FileReader(System.getProperty("store", "stubs/store.properties"))) {
            store.load(reader);
        }
        for (String id : store.stringPropertyNames()) {
            IabHelper.addProduct(id, store.getProperty(id));
        }
        ActivityController<ChoiNhatGame> controller = Robolectric.buildActivity(ChoiNhatGame.class)
                .create().start().resume();
        ChoiNhatGame game = controller.get();
        ShadowActivity screen = shadowOf(game);
        ShadowActivity.PermissionsRequest allowed = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                ChoiNhatGame.callOut18326ChoiNhat18326(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
            CountDownLatch background = new CountDownLatch(1);
            AsyncTask.execute(background::countDown);
            background.await();
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult started;
            while ((started = screen.getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                System.out.println("  started " + intent.getAction() + " data=" + intent.getData()
                        + " type=" + intent.getType() + " extras=" + intent.getExtras());
                // Unlike a person at a real device, every screen started for result with a
                // nonnegative request code is backed out of at once, with RESULT_CANCELED and no
                // data; the permission dialog is left to the step below.
                if (started.requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    System.out.println("  backs out");
                    screen.receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
            }
            screen.clearNextStartedActivities();
            ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
            if (request != null && request != allowed) {
                allowed = request;
                System.out.println("  allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED,
                // so every permission is allowed without the dialog a device would show.
                int[] results = new int[request.requestedPermissions.length];
                game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        controller.pause().stop().destroy();
    }
}
