// Stand-in for the Gideros player's GiderosApplication (a game engine, not rebuilt): one shared
// instance that takes the GL surface callbacks and draws nothing.
package com.quanolor.android.player;

public class GiderosApplication {

    private static GiderosApplication instance;

    public static synchronized GiderosApplication getInstance() {
        if (instance == null) {
            instance = new GiderosApplication();
        }
        return instance;
    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onDrawFrame() {
    }
}
