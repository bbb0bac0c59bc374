/*
 * Walks from the main screen to the coloring game and checks what the embedded game engine
 * receives through the plugin's private static methods. It picks the second picture, then checks
 * the file name extra and the renderer type. It then calls the base URL, mom id and token getters
 * and compares them with the signed-in session, and unwraps the share intent fired by the share
 * call. Finishing the game and picking the third picture checks the id extra.
 */
package belrinia.mommychi.games;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import com.quanolor.android.plugins.GMommychi;

import app.models.GameImage;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coloring game from the main screen, and the plugin calls that the game engine makes. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The engine calls the plugin's private static methods from native code. */
    private static Object engineCalls(String name) throws Exception {
        // getDeclaredMethod reaches the private method; invoke with a null receiver works only
        // because the method is static and takes no arguments.
        Method m = GMommychi.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(null);
    }

    private static Activity pick(Activity coloring, int pos) throws Exception {
        GridView grid = coloring.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
        return Host.next(coloring);
    }

    @Test
    public void picksPicturesAndTheGameGetsTheSessionAndShares() throws Exception {
        SessionLib.Credential mom = Accounts.signIn("games1@example.com");
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.gameButton).performClick();
        Activity games = Host.next(main);
        assertTrue(Host.texts(games).contains("Mewarnai"));
        ((ListView) games.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Activity coloring = Host.next(games);
        assertEquals(ColoringListActivity.class, coloring.getClass());
        // Three pictures are laid out, so positions 0 to 2 are valid for pick.
        assertEquals(3, ((GridView) coloring.findViewById(R.id.gridView)).getChildCount());

        Activity game = pick(coloring, 1);
        // Position 1 gives the file numbered 2, so positions count from zero while file names
        // count from one.
        assertEquals("coloring_2.png", game.getIntent().getStringExtra(GameImage.FILENAME));
        GiderosGLSurfaceView view = (GiderosGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.mRenderer instanceof GiderosRenderer);
        assertEquals(App.BASE_URL, engineCalls("getBaseURL"));
        // The empty-string concatenation turns the numeric id into the String that the getter
        // returns.
        assertEquals("" + mom.getMom().getId(), engineCalls("getMomId"));
        assertEquals(mom.getAppToken(), engineCalls("getAppToken"));
        engineCalls("openFacebookSharer");
        // The share intent arrives wrapped as a chooser, so the actual send intent is taken from
        // EXTRA_INTENT.
        Intent share = Host.nextIntent(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lihat gambar yang sudah aku warnai!", share.getStringExtra(Intent.EXTRA_TEXT));

        game.finish();
        // Position 2 carries id 3, which matches ids counting from one.
        assertEquals(3, pick(coloring, 2).getIntent().getIntExtra(GameImage.ID, 0));
    }
}
