/*
 * Displays one gallery photo, decoded from JSON extras along with its album and a theme ordinal,
 * and loads its image from the photo URL behind a progress indicator. Footer buttons either open
 * the edit screen or download a cached copy to share. Edit results come back through
 * onActivityResult and are stored in resultCode and resultIntent, which finish reports on every
 * exit. A delete or an album move closes the screen, while a plain edit updates the shown photo
 * and its title.
 */
package belrinia.mommychi.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.models.Photo;
import app.utils.DownloadTask;

import com.google.gson.Gson;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.io.File;

import belrinia.mommychi.R;
import belrinia.mommychi.TextHeaderFragment;
import belrinia.mommychi.base.BaseActivity;

public class PhotoShowActivity extends BaseActivity
  implements View.OnClickListener
{
  private static final int REQUEST_EDIT = 0;
  private static final String TAG = "PhotoShow";
  private Photo photo;
  private Photo.Album album;
  private SmartImageView previewImageView;
  private ImageButton prevPhotoButton;
  private ImageButton nextPhotoButton;
  private ImageButton editPhotoButton;
  private ImageButton sharePhotoButton;
  /**
   * Replaced only by a successful delete or edit result, then extended with the affected ids.
   */
  private Intent resultIntent;
  private int resultCode = RESULT_CANCELED;

  protected void initData()
  {
    resultIntent = new Intent();

    // The keys match those onClick writes for the edit screen, so both screens exchange data in
    // the same JSON form.
    photo = new Gson().fromJson(
        getIntent().getStringExtra("image.data"),
        Photo.class);

    album = new Gson().fromJson(
        getIntent().getStringExtra("album.data"),
        Photo.Album.class);
  }

  protected BaseActivity.Theme getPageTheme()
  {
    // A missing extra gives ordinal 0, which is the first Theme constant. The stored value must be
    // a valid ordinal of this enum, and onClick writes it with ordinal().
    return BaseActivity.Theme.values()[
      getIntent().getIntExtra("BaseActivity.THEME", 0)];
  }

  protected String getPageTitle()
  {
    // A null or empty caption falls back to the generic photo string. For example, caption ""
    // shows R.string.photo.
    return (photo.getCaption() != null && !photo.getCaption().equals("")) ? photo.getCaption() : getString(R.string.photo);
  }

  protected View getContentView() {
    View view = LayoutInflater.from(this).inflate(R.layout.content_photo_show, null);

    prevPhotoButton = ((ImageButton)view.findViewById(R.id.prevPhotoButton));
    nextPhotoButton = ((ImageButton)view.findViewById(R.id.nextPhotoButton));
    previewImageView = ((SmartImageView)view.findViewById(R.id.previewImageView));

    prevPhotoButton.setOnClickListener(this);
    nextPhotoButton.setOnClickListener(this);

    return view;
  }

  /**
   * Uses editPhotoButton and sharePhotoButton, so getFooterView must already have assigned them.
   * The drawable choice repeats the footer's theme mapping.
   */
  public void onPause() {
    super.onPause();

    if (getPageTheme() == BaseActivity.Theme.PREGNANCY) {
      editPhotoButton.setImageResource(R.drawable.gallery_pregnancy_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_pregnancy_photo_share_button);
    } else if (getPageTheme() == BaseActivity.Theme.BABY) {
      editPhotoButton.setImageResource(R.drawable.gallery_baby_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_baby_photo_share_button);
    } else {
      editPhotoButton.setImageResource(R.drawable.gallery_main_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_main_photo_share_button);
    }
  }

  protected View getFooterView()
  {
    View view = LayoutInflater.from(this).inflate(R.layout.footer_photo_show, null);

    editPhotoButton = ((ImageButton)view.findViewById(R.id.editPhotoButton));
    sharePhotoButton = ((ImageButton)view.findViewById(R.id.sharePhotoButton));

    // PREGNANCY and BABY have their own button images, and any other theme uses the main set.
    if (getPageTheme() == BaseActivity.Theme.PREGNANCY) {
      editPhotoButton.setImageResource(R.drawable.gallery_pregnancy_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_pregnancy_photo_share_button);
    } else if (getPageTheme() == BaseActivity.Theme.BABY) {
      editPhotoButton.setImageResource(R.drawable.gallery_baby_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_baby_photo_share_button);
    } else {
      editPhotoButton.setImageResource(R.drawable.gallery_main_photo_edit_button);
      sharePhotoButton.setImageResource(R.drawable.gallery_main_photo_share_button);
    }

    editPhotoButton.setOnClickListener(this);
    sharePhotoButton.setOnClickListener(this);

    return view;
  }

  protected void onViewCreated() {
    // previewImageView is assigned in getContentView, so loading waits until the views exist.
    loadData();
  }

  public void onClick(View v) {
    // Matches by reference. The prev and next buttons, or any other view, fall through to the
    // toast, where 0 is Toast.LENGTH_SHORT.
    if (v == sharePhotoButton) {
      downloadPhotoForSharing();
    } else if (v == editPhotoButton) {
      Intent i = new Intent(this, PhotoEditActivity.class);
      // Passes album, photo and theme under the same keys initData reads, so the edit screen can
      // decode them the same way.
      i.putExtra("album.data", new Gson().toJson(album));
      i.putExtra("image.data", new Gson().toJson(photo));
      i.putExtra("BaseActivity.THEME", getPageTheme().ordinal());
      startActivityForResult(i, 0);
    } else {
      Toast.makeText(this, R.string.msg_feature_not_yet, 0).show();
    }
  }

  private void loadData() {
    showProgress(R.string.msg_loading_data);
    previewImageView.setImageUrl(photo.getUrl(),
      new SmartImageTask.OnCompleteListener()
    {
      public void onComplete(Bitmap bmp) {
        // The progress shown in loadData is dismissed only here, when the image task reports
        // completion.
        dismissProgress();
      }
    });
  }

  /**
   * Every exit reports the stored result. Before any edit that is RESULT_CANCELED with an empty
   * intent.
   */
  public void finish() {
    setResult(resultCode, resultIntent);
    super.finish();
  }

  // Downloads the photo into the external cache so it can be attached to a share intent
  private void downloadPhotoForSharing() {
    // The name depends only on the photo id, so id 42 always maps to "photo42" in the external
    // cache.
    File file = new File(getExternalCacheDir(), "photo" + photo.getId());
    showProgress(R.string.msg_loading_data);
    new DownloadTask(this, file, new DownloadTask.Handler() {
      public void onDownloadComplete(File file) {
        dismissProgress();
        // A null file ends here with the progress hidden and no share.
        if (file == null) return;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/*");
        // The downloaded file goes out as the stream and the caption as text, through a chooser
        // titled "Share".
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        i.putExtra(Intent.EXTRA_TEXT, photo.getCaption());
        startActivity(Intent.createChooser(i, "Share"));
      }
    }).execute(new String[] { photo.getUrl() });
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    // finish later calls setResult again from the stored fields, so those stored values are what
    // the caller receives.
    setResult(resultCode);

    // Only a successful edit that returned data changes what this screen reports.
    if ((resultCode == RESULT_OK) && (resultIntent != null)) {
      Photo editedPhoto = new Gson().fromJson(
          resultIntent.getStringExtra("image.data"), Photo.class);

      // The returned action selects the branch; any action other than "delete" or "edit" leaves
      // the stored result unchanged.
      if (resultIntent.getAction().equals("delete")) {
        Log.d("PhotoShow", "Photo has been deleted, finishing...");
        // A delete reports OK with the photo id and closes this screen, because the photo no
        // longer exists.
        this.resultCode = RESULT_OK;
        this.resultIntent = resultIntent;
        this.resultIntent.putExtra("image.id", editedPhoto.getId());
        finish();
      } else if (resultIntent.getAction().equals("edit")) {
        this.resultCode = RESULT_OK;
        this.resultIntent = resultIntent;
        this.resultIntent.putExtra("image.id", editedPhoto.getId());
        this.resultIntent.putExtra("album.id", editedPhoto.getIdAlbum());
        Photo previousPhoto = photo;
        // Earlier photo is kept only to compare albums below.
        photo = editedPhoto;
        ((TextHeaderFragment)getHeaderFragment()).setTitle(getPageTitle());

        // If the album changed, for example from 3 to 5, the action becomes "move" and the screen
        // closes. If it stayed the same, the screen remains open with the refreshed title.
        if (previousPhoto.getIdAlbum() != editedPhoto.getIdAlbum()) {
          Log.i("PhotoShow", "Photo moved to #" + editedPhoto.getIdAlbum());
          this.resultIntent.setAction("move");
          finish();
        }
      }
    }
  }
}
