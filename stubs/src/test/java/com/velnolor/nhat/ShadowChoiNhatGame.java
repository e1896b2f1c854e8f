// Stand-in for the game's native (C++) side: records each reply that ChoiNhatGame sends through
// nativeCall18326ChoiNhat18326, as "signal:text" in the order they arrive, and prints it.
package com.velnolor.nhat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ChoiNhatGame.class)
public class ShadowChoiNhatGame extends ShadowActivity {

    public static final List<String> replies = new CopyOnWriteArrayList<>();

    @Implementation
    protected void nativeCall18326ChoiNhat18326(int sig, String result) {
        replies.add(sig + ":" + result);
        System.out.println("reply " + sig + ": " + result);
    }
}
