/*
 * Drives the photo gallery end to end with Robolectric against a local server that is started once
 * for the class. grid signs in, creates two albums with one seeded photo in the first, and opens
 * that album's photo grid from the child menu. The single test then adds a photo through the
 * camera flow and compares the server copy byte for byte. It goes on to edit the caption, move the
 * photo to the second album, and delete the photo that remains. After each screen step it reads
 * the server through GetPhotos, so the screens and the stored data are checked together.
 */
package belrinia.mommychi.gallery;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import app.models.Child;
import app.models.Photo;
import app.webservices.endpoints.GetPhotos;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Set by grid and read later by serverPhotos and by the move step, so grid must run before
     * either of them.
     */
    private static Photo.Album daily, holiday;

    @BeforeClass
    public static void server() {
        // Needed before any test because every helper signs in and creates data over HTTP.
        Host.startServer();
    }

    /** Signs in with a pregnancy whose album "Harian" holds one photo, beside an empty "Liburan", and opens "Harian". */
    private static Activity grid(String email) throws Exception {
        Child child = Media.child(email, "fetus");
        daily = Media.album(child, "Harian");
        holiday = Media.album(child, "Liburan");
        // The seeded photo makes the grid start with a count of 1, which the test waits for before
        // it adds a second one.
        Media.photo(daily, 0xFF0000, "Pertama");
        Activity menu = Media.menu(child);
        menu.findViewById(R.id.albumButton).performClick();
        Activity list = Host.next(menu);
        ListView lv = (ListView) list.findViewById(R.id.listView);
        // Waits until both albums have arrived before clicking, so the click never lands on an
        // empty adapter; position 0 is expected to be the album created first.
        Host.waitFor(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        return Host.next(list);
    }

    /**
     * Reads the album straight from the server with the shared credential, so assertions see what
     * was stored rather than what the grid shows.
     */
    private static ArrayList<Photo> serverPhotos(Photo.Album album) {
        return Accounts.send(h -> new GetPhotos(Media.cred, album.getId(), h));
    }

    private static GridView photos(Activity grid) {
        // The grid has no id lookup of its own; it is taken as the first child of the content
        // container, so wrapping or reordering that child breaks every caller.
        return (GridView) ((android.view.ViewGroup) grid.findViewById(R.id.content)).getChildAt(0);
    }

    /** Opens the photo at the position, and its edit screen with the albums loaded. */
    private static Activity edit(Activity grid, Activity[] show, int pos) throws Exception {
        GridView gv = photos(grid);
        // show is a one-slot array, so the caller also gets the viewer activity that opens between
        // the grid and the edit screen.
        gv.performItemClick(gv.getChildAt(pos), pos, gv.getItemIdAtPosition(pos));
        show[0] = Host.next(grid);
        // Waits for the viewer's dialog to close before clicking edit, so the click does not race
        // the loading step.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        show[0].findViewById(R.id.editPhotoButton).performClick();
        Activity edit = Host.next(show[0]);
        GridView albums = (GridView) edit.findViewById(R.id.albumGridView);
        // Both the adapter count and the laid-out child count must reach 2, because the move step
        // clicks getChildAt(1), which is null until the views exist.
        Host.waitFor(() -> albums.getAdapter().getCount() == 2 && albums.getChildCount() == 2);
        return edit;
    }

    @Test
    public void photoIsUploadedShownEditedMovedAndDeleted() throws Exception {
        Activity grid = grid("photos@example.com");
        GridView gv = photos(grid);
        Host.waitFor(() -> gv.getCount() == 1);

        grid.findViewById(R.id.photoAddButton).performClick();
        // takePhoto returns the cropped file, and its bytes are compared below with what the
        // server serves for the new photo.
        File cropped = Media.takePhoto(grid);
        Host.waitFor(() -> gv.getCount() == 2);
        // The new photo is expected at index 1 on the server, after the seeded one.
        ArrayList<Photo> stored = serverPhotos(daily);
        assertEquals(2, stored.size());
        try (InputStream in = new URL(stored.get(1).getUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }

        Activity[] show = new Activity[1];
        Activity edit = edit(grid, show, 1);
        assertTrue(Host.texts(show[0]).contains("Foto"));
        assertTrue(((ImageView) show[0].findViewById(R.id.previewImageView)).getDrawable() instanceof BitmapDrawable);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) edit.findViewById(R.id.captionEditText)).setText("Senyum");
        edit.findViewById(R.id.saveButton).performClick();
        Media.back(edit, show[0]);
        assertTrue(Host.texts(show[0]).contains("Senyum"));
        show[0].findViewById(R.id.editPhotoButton).performClick();
        // Reopening the edit screen shows that the saved caption is loaded back into the field,
        // and not only shown on the viewer.
        assertEquals("Senyum", ((EditText) Host.next(show[0]).findViewById(R.id.captionEditText)).getText().toString());
        // The viewer is finished before returning, so the grid's adapter can be checked for the
        // caption at position 1.
        show[0].finish();
        Media.back(show[0], grid);
        assertEquals("Senyum", ((Photo) gv.getAdapter().getItem(1)).getCaption());

        edit = edit(grid, show, 1);
        GridView albums = (GridView) edit.findViewById(R.id.albumGridView);
        // The item id passed is holiday's id for the second album cell; afterwards daily must hold
        // one photo and holiday the captioned one.
        albums.performItemClick(albums.getChildAt(1), 1, holiday.getId());
        edit.findViewById(R.id.saveButton).performClick();
        Media.back(edit, show[0]);
        Media.back(show[0], grid);
        assertEquals(1, gv.getCount());
        assertEquals(1, serverPhotos(daily).size());
        assertEquals("Senyum", serverPhotos(holiday).get(0).getCaption());

        // Position 0 is now the seeded photo, the only one left in daily, so deleting it must
        // leave both the grid and the server empty.
        edit = edit(grid, show, 0);
        edit.findViewById(R.id.deleteButton).performClick();
        Media.confirm();
        Media.back(edit, show[0]);
        Media.back(show[0], grid);
        assertEquals(0, gv.getCount());
        assertEquals(0, serverPhotos(daily).size());
    }
}
