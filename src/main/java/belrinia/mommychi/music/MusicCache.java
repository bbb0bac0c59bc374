/*
 * Holds one static music list for the process: get creates an empty list on first use or after
 * set(null), and set replaces it.
 */
package belrinia.mommychi.music;

import app.models.Music;

import java.util.ArrayList;

public class MusicCache {
    private static ArrayList<Music> musics;

    public static ArrayList<Music> get() {
        if (musics == null)
            musics = new ArrayList<Music>();
        return musics;
    }

    public static void set(ArrayList<Music> musics) {
        MusicCache.musics = musics;
    }
}
