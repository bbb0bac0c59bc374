/*
 * Tests building a photo album PDF through three screens: a template grid, a baby list, and a
 * photo grid that loads in pages. The create button then queues a download whose bytes are read
 * back from the test server. The templates helper seeds one baby with one album of captioned
 * photos before launch, so later steps can find known captions in the PDF. A second test checks
 * that with no template or no photo chosen, only warnings are shown.
 */
package belrinia.mommychi.album;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.adapters.AlbumPhotoGridAdapter;
import app.models.Child;
import app.models.Photo;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import belrinia.mommychi.gallery.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThousandDayAlbumTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in with a baby that has the given number of photos, and opens the template list from the main screen. */
    private static Activity templates(String email, int photos) throws Exception {
        // Child, album and photos are created before the app launches so the gallery reads them on
        // its first load.
        Child child = Media.child(email, "baby");
        Photo.Album album = Media.album(child, "Harian");
        // Each photo gets caption "Foto i" and a value that differs by index, e.g. i = 2 gives
        // 0x102030 * 3. The captions are what the PDF assertions search for.
        for (int i = 0; i < photos; i++) Media.photo(album, 0x102030 * (i + 1), "Foto " + i);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.galleryButton).performClick();
        return Host.next(main);
    }

    /**
     * Pending main-looper work runs first, so a toast posted by the preceding click is already
     * recorded.
     */
    private static String toast() {
        Host.loop();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void chosenPhotosBecomeAnAlbumPdfLoadedPageByPage() throws Exception {
        Activity templates = templates("album-1000@example.com", 25);
        GridView grid = (GridView) templates.findViewById(R.id.gridView1);
        // Clicking grid position 1 chooses the second template, which reaches the photo screen as
        // EXTRA_TEMPLATE 2, as asserted below.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Media.footer(templates).performClick();
        Activity babies = Host.next(templates);
        ListView list = (ListView) babies.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Activity photos = Host.next(babies);
        assertEquals(2, photos.getIntent().getIntExtra(TemplateListActivity.EXTRA_TEMPLATE, -1));

        GridView photoGrid = (GridView) photos.findViewById(R.id.gridView1);
        // With 25 photos the first page holds 20, so the count stays below 25 until the grid is
        // scrolled.
        Host.waitFor(() -> photoGrid.getCount() == 20 && photoGrid.getChildCount() > 0);
        assertTrue(photoGrid.getCount() < 25);
        // Selecting the last row scrolls to the end, and that scroll is what brings in the
        // remaining 5 photos.
        photoGrid.setSelection(photoGrid.getCount() - 1);
        Host.waitFor(() -> photoGrid.getCount() == 25);

        // The grid scrolls back to the top because getChildAt indexes only visible rows; positions
        // 0 to 2 must be the first three photos again.
        photoGrid.setSelection(0);
        Host.loop();
        for (int pos : new int[]{0, 1, 2}) photoGrid.performItemClick(photoGrid.getChildAt(pos), pos, photoGrid.getItemIdAtPosition(pos));
        Host.waitFor(() -> ((AlbumPhotoGridAdapter) photoGrid.getAdapter()).getSelectedIds().size() == 3);
        // A second click on position 1 deselects Foto 1, leaving Foto 0 and Foto 2 for the PDF
        // checks.
        photoGrid.performItemClick(photoGrid.getChildAt(1), 1, photoGrid.getItemIdAtPosition(1));
        Host.waitFor(() -> !((CheckBox) photoGrid.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
        photos.findViewById(R.id.createButton).performClick();
        Host.waitFor(() -> photos.getString(R.string.toast_download_photo_album).equals(ShadowToast.getTextOfLatestToast()));

        DownloadManager dm = (DownloadManager) photos.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the album download; its URI points at the test server, so the file can be
        // fetched directly.
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        String pdf;
        try (InputStream in = new URL(shadowOf(req).getUri().toString()).openStream()) {
            // ISO-8859-1 maps each byte to one char, so binary PDF content survives and plain-text
            // markers can still be searched.
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(pdf.startsWith("%PDF"));
        // "/Count 2 " in the page tree means two pages, one per photo left selected.
        assertTrue(pdf.contains("/Count 2 "));
        assertTrue(pdf.contains("(Foto 0)") && pdf.contains("(Foto 2)") && !pdf.contains("(Foto 1)"));
    }

    @Test
    public void nothingChosenOnlyWarns() throws Exception {
        Activity templates = templates("album-none@example.com", 1);
        // With no template chosen, the footer only shows a warning and starts no screen.
        Media.footer(templates).performClick();
        assertEquals(templates.getString(R.string.warning_activity_album), toast());
        assertNull(Host.nextIntent(templates));

        GridView grid = (GridView) templates.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Media.footer(templates).performClick();
        Activity babies = Host.next(templates);
        ListView list = (ListView) babies.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Activity photos = Host.next(babies);
        GridView photoGrid = (GridView) photos.findViewById(R.id.gridView1);
        // The single seeded photo must load before create is pressed with nothing selected, which
        // gives the photo warning instead of a download.
        Host.waitFor(() -> photoGrid.getCount() == 1);
        photos.findViewById(R.id.createButton).performClick();
        assertEquals(photos.getString(R.string.warning_activity_photo_album), toast());
    }
}
