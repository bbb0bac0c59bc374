/*
 * Lets the user take a photo with the camera app or pick one from the gallery, and returns its URI
 * to the activity that launched it. A click starts the camera or gallery for a result.
 * onActivityResult either passes that result straight back or, when the launching intent asks for
 * cropping, sends the image to CropActivity and returns CropActivity's result instead. Crop
 * settings travel as CropConfig extras from the launching intent to CropActivity. Button artwork
 * follows the page theme; it is dropped in onStop and restored in onResume.
 */
package belrinia.mommychi.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra on the launching intent; when true, the chosen image goes through CropActivity
     * before being returned.
     */
    public static final String EXTRA_NEED_CROP = "photo.need_crop";

    private RelativeLayout chooseCameraContainer;
    private RelativeLayout chooseGalleryContainer;
    private ImageView chooseCameraButton;
    private ImageView chooseGalleryButton;

    /**
     * Request codes that tell camera, gallery and crop results apart in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CROP = 2;

    /**
     * Target file of the camera capture; it must still be set when the capture result arrives,
     * because the result is read from this file.
     */
    private File temp;

    private boolean needCrop = false;

    @Override
    protected Theme getPageTheme() {
        // The theme is an ordinal into Theme.values(), read from the launching intent with 2 as
        // the fallback; an index outside the enum's range throws.
        int theme = getIntent().getIntExtra("BaseActivity.THEME", 2);
        return Theme.values()[theme];
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.title_photo_choose);
    }

    @Override
    protected void onResume() {

        // Backgrounds are set again here because onStop clears them; the drawables chosen match
        // getContentView.
        super.onResume();
        int cameraResId;
        if (getPageTheme() == Theme.BABY) {
            cameraResId = R.drawable.choose_baby_camera_button;
        } else if (getPageTheme() == Theme.PREGNANCY) {
            cameraResId = R.drawable.choose_pregnancy_camera_button;
        } else {
            cameraResId = R.drawable.choose_main_camera_button;
        }

        int galleryResId = getPageTheme() == ChooseActivity.Theme.BABY ? R.drawable.choose_baby_gallery_button
                :  getPageTheme() == ChooseActivity.Theme.PREGNANCY ? R.drawable.choose_pregnancy_gallery_button
                : R.drawable.choose_main_gallery_button;

        chooseCameraButton.setBackgroundResource(cameraResId);
        chooseGalleryButton.setBackgroundResource(galleryResId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resource 0 removes the background, releasing the drawables while the activity is not
        // visible.
        chooseCameraButton.setBackgroundResource(0);
        chooseGalleryButton.setBackgroundResource(0);
    }

    @Override
    protected View getContentView() {
    	// Inflates the chooser layout, keeps the views that the click handler and onResume need,
    	// and applies themed artwork and fonts.
    	LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.content_photo_chooser, null);

        chooseCameraContainer = (RelativeLayout) view.findViewById(R.id.chooseCameraContainer);
        chooseGalleryContainer = (RelativeLayout) view.findViewById(R.id.chooseGalleryContainer);
        chooseCameraButton = (ImageView) view.findViewById(R.id.chooseCameraButtonImage);
        chooseGalleryButton =(ImageView) view.findViewById(R.id.chooseGalleryButtonImage);

        int cameraResId;
        if (getPageTheme() == Theme.BABY) {
            cameraResId = R.drawable.choose_baby_camera_button;
        } else if (getPageTheme() == Theme.PREGNANCY) {
            cameraResId = R.drawable.choose_pregnancy_camera_button;
        } else {
            cameraResId = R.drawable.choose_main_camera_button;
        }

        int galleryResId = getPageTheme() == ChooseActivity.Theme.BABY ? R.drawable.choose_baby_gallery_button
                :  getPageTheme() == ChooseActivity.Theme.PREGNANCY ? R.drawable.choose_pregnancy_gallery_button
                : R.drawable.choose_main_gallery_button;

        chooseCameraButton.setBackgroundResource(cameraResId);
        chooseGalleryButton.setBackgroundResource(galleryResId);

        // Clicks are taken on the containers, not the images, and onClick tells them apart by
        // identity.
        chooseCameraContainer.setOnClickListener(this);
        chooseGalleryContainer.setOnClickListener(this);

        TextView chooseGalleryButtonText = (TextView) view.findViewById(R.id.chooseGalleryButtonText);
        TextView chooseCameraButtonText = (TextView) view.findViewById(R.id.chooseCameraButtonText);
        Font.applyListStyleBig(chooseGalleryButtonText, getAssets());
        Font.applyListStyleBig(chooseCameraButtonText, getAssets());

        return view;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void onClick(View v) {
        // Camera: the photo goes to a new file in the app's external pictures directory, named
        // from the current time to the second; its URI is passed as EXTRA_OUTPUT so the camera app
        // saves there.
        if(v == chooseCameraContainer) {
            //use standard intent to capture an image

            temp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "mommychi_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date()) + ".jpg");
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //we will handle the returned data in onActivityResult
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
            startActivityForResult(captureIntent, REQUEST_CAPTURE);
        }
        else if (v == chooseGalleryContainer) {
            // Gallery picks go through a system chooser so the user can choose which app supplies
            // the image.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Ambil dari galeri"), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Read from the launching intent on every result rather than kept from an earlier call.
        needCrop = getIntent().getBooleanExtra(EXTRA_NEED_CROP, false);
        // Cancelled or failed results are ignored, and this screen stays open.
        if(resultCode == RESULT_OK) {
            // Checked first, so CropActivity's own result is returned as is instead of being sent
            // to crop again.
            if(requestCode == REQUEST_CROP) {
                setResult(RESULT_OK, result);
                finish();
            }
            else if(needCrop) {
                // Copies the crop settings from the launching intent into CropActivity's extras.
                CropConfig cfg = new CropConfig();
                cfg.loadIntent(getIntent());

                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtras(cfg.getBundle());

                try {
                    // Camera output is read from temp; a gallery pick supplies its URI in the
                    // result. Any exception here cancels and closes this screen.
                    intent.setData((requestCode==REQUEST_CAPTURE)? Uri.fromFile(temp) : result.getData());

                    startActivityForResult(intent, REQUEST_CROP);
                }
                catch (Exception e) {
                    Toast.makeText(this, "Maaf, terjadi kesalahan. Silakan ulangi kembali",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    setResult(RESULT_CANCELED, result);
                    finish();
                }

            }
            else if (requestCode == REQUEST_PICK) {
                //request is from picking, immediately return the result to caller activity
                setResult(RESULT_OK, result);
                finish();
            }
            else if(requestCode == REQUEST_CAPTURE) {

                // Builds a fresh result that carries the camera file's URI.
                Intent intent = new Intent();
                try {
                    intent.setData(Uri.fromFile(temp));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                catch (Exception e) {
                    Toast.makeText(this, "Maaf, data tidak dapat dibaca",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    setResult(RESULT_CANCELED, result);
                    finish();
                }


            }
        }
    }


}
