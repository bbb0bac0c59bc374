/*
 * Shows an image in a cropping view and returns the cropped area as a JPEG file URI. The launching
 * intent supplies the image URI, and CropConfig reads the crop settings from it. Depending on the
 * provider and the query result, the image is decoded from a local file path found through the
 * content resolver, or fetched by a background task while a progress dialog shows. Action bar
 * items accept, cancel, rotate, or pick a different image from the gallery. The picking flag keeps
 * the activity alive during the gallery detour, since any other stop cancels the crop.
 */
package belrinia.mommychi.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.utils.BmpUtil;
import app.utils.Pabrik;
import app.utils.Util;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import belrinia.mommychi.R;

public class CropActivity extends Activity {

    private static final String TAG = "Crop";

    /**
     * Request code for picking a replacement image from within this screen.
     */
    private static final int REQUEST_PICK = 4649;
    /**
     * Menu item ids; onOptionsItemSelected dispatches on them.
     */
    private static final int PICK = 2;
    private static final int ROTATE_LEFT = 3;
    private static final int ROTATE_RIGHT = 4;
    private static final int OK = 0;
    private static final int CANCEL = 1;

    private CropConfig config;

    private CropImageView cropImageView;
    private ProgressDialog progress;
    /**
     * Bitmap shown for cropping; the background loader writes it, and onPostExecute reads it on
     * the main thread.
     */
    private Bitmap mSource;
    /**
     * True only while the gallery opened by pickImage is in front, so onStop does not finish this
     * activity.
     */
    private boolean picking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setTitle(R.string.app_name);
        getActionBar().setIcon(null);

        initComponents();
        initData();
    }

    @Override
    protected void onStop() {
        // Whenever this activity stops, except for the gallery it opened to pick a replacement,
        // it reports RESULT_CANCELED and finishes.
        if (!picking) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The order arguments place the items as accept, cancel, pick, rotate left, rotate right.
        menu.add(0, OK, 0, R.string.ok).setIcon(R.drawable.ic_action_accept)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, CANCEL, 1, R.string.cancel).setIcon(R.drawable.ic_action_cancel)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, PICK, 2, R.string.pick).setIcon(R.drawable.ic_action_picture)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, ROTATE_LEFT, 3, R.string.rotate_left).setIcon(R.drawable.ic_rotate_left)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, ROTATE_RIGHT, 4, R.string.rotate_right).setIcon(R.drawable.ic_rotate_right)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case OK:
                // The cropped image is written to a cache file before the result is set and the
                // screen closes.
                setResult(RESULT_OK, createCroppedImageIntent());
                finish();
                break;
            case CANCEL:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case PICK:
                pickImage();
                break;
            case ROTATE_LEFT:
                rotateLeft();
                break;
            case ROTATE_RIGHT:
                rotateRight();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Placeholder image shown until the real image is set.
        cropImageView.setImageResource(R.drawable.circle_button_dummy);
        progress = Pabrik.createProgressDialog(this);
    }

    private void initData() {
        Intent i = getIntent();
        config = new CropConfig();
        config.loadIntent(i);

        // Aspect parts are 1:1 when the extras are absent, and the ratio is only fixed when the
        // intent's extra is true.
        cropImageView.setAspectRatio(config.getAspectX(), config.getAspectY());
        cropImageView.setFixedAspectRatio(config.isFixedRatio());
        setImageUri(i.getData());
    }

    private void rotateLeft() {
        // A 270-degree turn is a quarter turn counterclockwise.
        cropImageView.rotateImage(270);
    }

    private void rotateRight(){
        cropImageView.rotateImage(90);
    }

    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        // Set before launching so the onStop caused by the gallery does not finish this screen.
        picking = true;
        startActivityForResult(i, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cleared on any result so a later stop cancels as usual; a cancelled pick keeps the
        // current image.
        picking = false;

        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_PICK) {
                Uri uri = intent.getData();

                Log.d("Crop.Original.Uri", uri.toString());

                setImageUri(uri);
            }
        }

    }

    /**
     * Loads the image for uri by decoding a local file or by a background fetch, depending on the
     * provider and the query result; the screen width and height are passed as size bounds.
     */
    private void setImageUri(Uri uri) {

        final int w = Util.getScreenWidth(this);
        final int h = Util.getScreenHeight(this);

        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            // Asks for the file path and display name; the cursor may be null when the provider
            // does not answer this query.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);


            // map the gallery3d provider to the Google one so it is loaded as a remote image
            if(uri.toString().startsWith("content://com.android.gallery3d.provider")) {
                uri = Uri.parse(uri.toString().replace("com.android.gallery3d","com.google.android.gallery3d"));
            }

            if(cursor != null) {
                // Only the first row is read.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);


                if(uri.toString().startsWith("content://com.google.android.gallery3d")) {
                    // The background fetch runs only when the cursor has a display-name column;
                    // otherwise nothing is loaded.
                    if (cursor.getColumnIndex("_display_name") != -1){
                        progress.setMessage("Memproses gambar...");
                        progress.show();
                        Log.d(TAG, "progress show");
                        final Uri uriurl = uri;
                        new GetPicasaImage().execute(uriurl);
                    }
                }
                else {
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();

                    // A path starting with https is not a local file, so the crop is cancelled.
                    if(filePath.startsWith("https")){
                        Toast.makeText(this, "Maaf, data tidak dapat dibaca",Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    else{
                        // The file is decoded on the main thread and shown at once.
                        mSource = BmpUtil.decodeSampledBitmapFromFile(this, new File(filePath), w, h);
                        cropImageView.setImageBitmap(mSource);
                    }
                }
            }
            else if (uri!=null && uri.toString().length() > 0) {
                progress.setMessage("Memproses gambar...");
                progress.show();
                Log.d(TAG, "progress show");
                final Uri uriurl = uri;
                new GetPicasaImage().execute(uriurl);
            }
        }
        catch (Exception e) {
            // Any exception shows a toast and leaves the current image in place.
            Toast.makeText(this, "Maaf, data tidak dapat dibaca",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Writes the cropped bitmap as JPEG at quality 80 to a cache file and returns an intent whose
     * data is that file's URI; when writing fails with an I/O error, the intent has no data.
     */
    private Intent createCroppedImageIntent() {
        Intent intent = new Intent();

        FileOutputStream fos;
        try {
            // The name holds Math.random() times 1000, e.g. cropped_512.3847, so repeated crops
            // almost always get different files.
            File file = new File(getCacheDir(), "cropped_" + Math.random()*1000);
            fos = new FileOutputStream(file);

            //TODO :: better bitmap save format
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 80, fos);

            // Closed after compress returns, so the image is fully written before its URI is
            // handed back.
            fos.close();
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, "Maaf, terjadi kesalahan. Silakan memilih gambar kembali",
                    Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }

        return intent;
    }

    /**
     * Loads the bitmap into mSource off the main thread, then shows it and closes the progress
     * dialog on the main thread.
     */
    class GetPicasaImage extends AsyncTask<Uri, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... uriurl) {


            Boolean b = true;
            try {

                final int w = Util.getScreenWidth(CropActivity.this);
                final int h = Util.getScreenHeight(CropActivity.this);

                mSource = BmpUtil.getBitmap(CropActivity.this, "image_file_name.jpg", uriurl[0], w, h);


            } catch (Exception e) {
                Log.e(TAG, e.toString());
                // A failure is only logged; onPostExecute does not check the returned flag.
                b = false;
            }
            return b;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Shows whatever mSource holds at this point, which after a failure may be an earlier
            // bitmap or null.
            cropImageView.setImageBitmap(mSource);

            progress.dismiss();
        }
    }

}
