/*
 * Photo picker for one child's album. It loads that child's photos from the server into a
 * multi-select grid in batches. When the footer button is pressed, it asks the server to build an
 * album from the chosen photo ids and the template number passed down from TemplateListActivity.
 * The built album comes back as a file path, which is handed to the system DownloadManager as a
 * PDF saved in the public Downloads folder. Both requests show a progress indicator and clear it
 * on success and on failure.
 */
package belrinia.mommychi.album;

import android.app.DownloadManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.AlbumPhotoGridAdapter;
import app.models.FilePath;
import app.models.Photo;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildPhotos;
import app.webservices.endpoints.GetThousandDayAlbum;

import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class AlbumPhotoGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "AlbumPhotoGrid";

    private int idChild;

    private GridViewCompat photoGridView;

    private AlbumPhotoGridAdapter adapter;

    private ImageButton albumCreateButton;

    @Override
    protected boolean doPreCheck() {
        boolean ok = true;
        if (!Util.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
            ok = false;
        }
        return ok;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected Theme getPageTheme() {
        return Theme.MAIN;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_choose_photo);
    }

    TextView desc;

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.content_album_grid, null);
        // The child id comes from AlbumBabyListActivity's extra, with -1 when it is absent.
        idChild = getIntent().getIntExtra("child.id", -1);
        photoGridView = (GridViewCompat) view.findViewById(R.id.gridView1);
        desc = (TextView) view.findViewById(R.id.template_description);
        photoGridView.setPadding((int) calculateGridViewPadding(), 0, 0, 0);
        Font.applyFormStyle(desc, getAssets());
        return view;
    }

    private float calculateGridViewPadding() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        float gridWidth;
        Resources r = getResources();
        // Only screens classed exactly as large use the 540dp grid width; all others, including
        // extra large, use 360dp.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            gridWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    540, r.getDisplayMetrics());
        } else {
            gridWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    360, r.getDisplayMetrics());
        }
        // Half the width left over beside the grid becomes left padding. For example, a 720 px
        // wide screen at density 1.5 gives a 540 px grid and 90 px of padding. On screens narrower
        // than the grid the result is negative.
        return (width - gridWidth) / 2;
    }

    @Override
    protected View getFooterView() {
        View toolbar = getLayoutInflater().inflate(R.layout.footer_album_create, null);
        albumCreateButton = (ImageButton) toolbar.findViewById(R.id.createButton);
        albumCreateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                generateAlbum();
            }
        });
        return toolbar;
    }

    @Override
    protected void onViewCreated() {
        photoGridView.setChoiceMode(GridViewCompat.CHOICE_MODE_MULTIPLE);

        adapter = new AlbumPhotoGridAdapter(this, new ArrayList<Photo>());
        photoGridView.setAdapter(adapter);
        photoGridView.setOnItemClickListener(this);
        
        photoGridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // syncData does not use the page number; the current item count is what places the
                // next batch after those already shown.
                syncData(page, totalItemsCount);
                photoGridView.setOnItemClickListener(AlbumPhotoGridActivity.this);
            }
        });
        
        // First load: passes the starting count 0, and the 10 here is ignored like any page
        // argument.
        syncData(10, 0);
    }

	@Override
	public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
		GridViewCompat gridView = (GridViewCompat) av;
        gridView.invalidateViews(); // redraws the items so their checked state is shown
	}
    
    private void generateAlbum() {
        ArrayList<Integer> ids = adapter.getSelectedIds();
        // With no photo selected the request is never sent and only a warning toast appears.
        if (ids.size() == 0) {
            Toast.makeText(this, getString(R.string.warning_activity_photo_album), Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "selectedIds => " + adapter.getStringSelectedIds());
            // Defaults to -1 when no template extra arrived.
            int template = getIntent().getIntExtra(TemplateListActivity.EXTRA_TEMPLATE, -1);
            showProgress(R.string.msg_loading_data);
            new GetThousandDayAlbum(SessionLib.getCredential(this), idChild, template, ids, new MommychiRequest.Handler<FilePath>(this) {

                @Override
                public void onSuccess(FilePath result) {

                    // Only the last path segment, the file name, is percent-encoded. URLEncoder
                    // turns spaces into "+", so those are replaced with "%20" for a URL path. For
                    // example, "files/my album.pdf" splits into "files" and "my album.pdf" and
                    // rejoins as "files/my%20album.pdf".
                    String[] resultBreakdown = result.filepath.split("/");
                    String filename = resultBreakdown[resultBreakdown.length - 1];
                    try {
                        // If encoding fails, the segment stays as received and the loop below
                        // still rebuilds the path.
                        resultBreakdown[resultBreakdown.length - 1] = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String filepath = "";
                    for (int i = 0; i < resultBreakdown.length; ++i) {
                        filepath += resultBreakdown[i];
                        if (i < resultBreakdown.length - 1)
                            filepath += "/";
                    }

                    Log.d(TAG, "filepath => " + filepath);

                    Uri uri = Uri.parse(filepath);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle("Mommychi");
                    request.setDescription("Mengunduh album");
                    // The saved file keeps the unencoded name taken before the segment was
                    // replaced.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    // The completion notification is only requested on Honeycomb and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setMimeType("application/pdf");
                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);

                    // The progress is cleared once the download is enqueued, not when it finishes.
                    dismissProgress();
                    Toast.makeText(AlbumPhotoGridActivity.this, getString(R.string.toast_download_photo_album), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(AlbumPhotoGridActivity.this, message, Toast.LENGTH_LONG).show();
                    dismissProgress();
                }
            }).send();
        }
    }
    
    private void syncData(int page, int totalItemsCount) {
        showProgress(R.string.msg_loading_data);
        // Each request passes the fixed 10 and the count of photos already loaded. Results are
        // appended to the adapter rather than replacing its contents, so earlier batches stay in
        // the grid.
        new GetChildPhotos(SessionLib.getCredential(this), idChild, 10, totalItemsCount, new MommychiRequest.Handler<ArrayList<Photo>>(this) {

            @Override
            public void onSuccess(ArrayList<Photo> result) {
                adapter.addSources(result);
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(AlbumPhotoGridActivity.this, message, Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        }).send();
    }

}
