/*
 * Tests the album list of one child: creating, renaming and deleting an album, and refusing an
 * empty name. The albums helper seeds a child and one album named Harian through server requests,
 * then opens the list through the UI. Each change is checked both on screen and in the server's
 * album list, which is read back with GetPhotoAlbums. Results travel back from each form to the
 * screen that opened it through Media.back.
 */
package belrinia.mommychi.gallery;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.models.Child;
import app.models.Photo;
import app.models.dao.AlbumDAO;
import app.models.dao.PhotoDAO;
import app.webservices.endpoints.GetPhotoAlbums;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * Set by albums and read by stored, so albums must run first in each test.
     */
    private static Child child;

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in with one child that has an album, and opens its album list from the child's menu. */
    private static Activity albums(String email, String type) throws Exception {
        child = Media.child(email, type);
        Media.album(child, "Harian");
        Activity menu = Media.menu(child);
        menu.findViewById(R.id.albumButton).performClick();
        Activity list = Host.next(menu);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Waits until the seeded album has loaded into the list.
        Host.waitFor(() -> lv.getAdapter().getCount() == 1);
        return list;
    }

    private static ArrayList<Photo.Album> stored() {
        return Accounts.send(h -> new GetPhotoAlbums(Media.cred, child.getId(), h));
    }

    /**
     * Gives the album names in server order as one list string, such as "[Harian, Liburan]".
     */
    private static String serverNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Photo.Album a : stored()) names.add(a.getName());
        return names.toString();
    }

    @Test
    public void albumIsCreatedRenamedAndDeleted() throws Exception {
        Activity list = albums("albums@example.com", "baby");
        assertTrue(Host.texts(list).contains("Harian"));
        assertTrue(Host.texts(list).contains("0 Foto"));

        Media.footer(list).performClick();
        Activity form = Host.next(list);
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Liburan");
        form.findViewById(R.id.saveButton).performClick();
        Media.back(form, list);
        // After the new album is saved, the list opens that album's photo grid, which must show
        // its name.
        Activity grid = Host.next(list);
        assertTrue(Host.texts(grid).contains("Liburan"));
        ListView lv = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("[Harian, Liburan]", serverNames());

        grid.findViewById(R.id.albumEditButton).performClick();
        Activity edit = Host.next(grid);
        EditText name = (EditText) edit.findViewById(R.id.nameEditText);
        assertEquals("Liburan", name.getText().toString());
        name.setText("Liburan Bali");
        edit.findViewById(R.id.saveButton).performClick();
        Media.back(edit, grid);
        assertTrue(Host.texts(grid).contains("Liburan Bali"));
        assertEquals("[Harian, Liburan Bali]", serverNames());

        // Copies both server albums into the local database with one photo each, whose id is ten
        // times the album's, so album 3 gets photo 30; deleting the second album must then leave
        // only the first and its photo.
        Photo.Album kept = stored().get(0), gone = stored().get(1);
        new AlbumDAO(list).insert(Arrays.asList(kept, gone));
        for (Photo.Album a : new Photo.Album[]{kept, gone}) {
            Photo p = new Photo(a.getId() * 10, "");
            p.setIdAlbum(a.getId());
            new PhotoDAO(list).insert(p);
        }
        grid.findViewById(R.id.albumEditButton).performClick();
        Activity delete = Host.next(grid);
        delete.findViewById(R.id.deleteButton).performClick();
        Media.confirm();
        Media.back(delete, grid);
        // The deletion's result goes back to the grid and then to the list, which must reload down
        // to one album.
        Media.back(grid, list);
        Host.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("[Harian]", serverNames());
        assertFalse(Host.texts(list).contains("Liburan Bali"));
        assertEquals(1, new AlbumDAO(list).findAll().size());
        assertEquals(kept.getId(), new PhotoDAO(list).findAll().get(0).getIdAlbum());
        assertEquals(1, new PhotoDAO(list).findAll().size());
    }

    @Test
    public void emptyNameGivesTheMessageAndKeepsTheForm() throws Exception {
        Activity list = albums("albums-empty@example.com", "fetus");
        Media.footer(list).performClick();
        Activity form = Host.next(list);
        form.findViewById(R.id.saveButton).performClick();
        // Waits for this exact message to appear rather than reading the latest toast only once.
        Host.waitFor(() -> "Nama album harus diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
