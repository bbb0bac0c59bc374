/*
 * Shows the photos of one album in a grid and lets the user add photos, edit the album or open a
 * photo. The album arrives as JSON in "album.data"; onViewCreated picks an adapter and syncData
 * fills it from the server. The add button goes through ChooseActivity and uploads the chosen
 * file, the edit button opens AlbumFormActivity, and a tap opens PhotoShowActivity;
 * onActivityResult dispatches their results by request code and patches or reloads the grid. A
 * successful upload or an OK result from a child screen sets resultCode to RESULT_OK, which finish
 * passes to the caller.
 */
package belrinia.mommychi.gallery;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import app.adapters.PhotoGridAdapter;
import app.adapters.PhotoGridPregnancyAdapter;
import app.models.Photo;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetPhotos;
import app.webservices.endpoints.PostPhoto;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.TextHeaderFragment;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.photo.ChooseActivity;
import belrinia.mommychi.photo.CropConfig;

import lib.session.SessionLib;
import lib.storage.FileUtil;

public class PhotoGridActivity extends BaseActivity
    implements
    AdapterView.OnItemClickListener {
  private static final String TAG = "GalleryPhotoGrid";
  /**
   * Request codes that onActivityResult uses to tell the three child screens apart, so they must
   * stay distinct.
   */
  private static final int REQUEST_PHOTO = 0;
  private static final int REQUEST_DETAIL = 1;
  private static final int REQUEST_EDIT_ALBUM = 2;
  private Photo.Album album;
  private GridView photoGridView;
  /**
   * Starts as RESULT_CANCELED. It becomes RESULT_OK after any upload or child-screen
   * change, so the caller can tell that the album changed.
   */
  private int resultCode = Activity.RESULT_CANCELED;
  private PhotoGridAdapter adapter;
  private ImageButton photoAddButton, albumEditButton;

  /**
   * Returns false, after a long toast, when no network is available; the grid is only ever filled
   * by a server request.
   */
  @Override
  protected boolean doPreCheck() {
    if (!Util.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG)
          .show();
      return false;
    }
    return true;
  }

  @Override
  protected void initData() {
    album = new Gson().fromJson(getIntent().getStringExtra("album.data"),
        Photo.Album.class);
  }

  @Override
  protected Theme getPageTheme() {
    // Same ordinal lookup as in the other screens: default 0, and an out-of-range value throws
    // ArrayIndexOutOfBoundsException.
    return Theme.values()[getIntent().getIntExtra("BaseActivity.THEME", 0)];
  }

  @Override
  protected String getPageTitle() {
    // Uses the album decoded in initData, so initData must run first; after an album edit the
    // header title is changed in onActivityResult instead.
    return album.getName();
  }

  @Override
  protected View getContentView() {
    photoGridView = (GridView) LayoutInflater.from(this).inflate(
        R.layout.content_photo_grid, null);
    return photoGridView;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTheme() == Theme.PREGNANCY) {
      photoAddButton
          .setImageResource(R.drawable.gallery_pregnancy_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_pregnancy_album_edit_button);
    } else if (getPageTheme() == Theme.BABY) {
      photoAddButton
          .setImageResource(R.drawable.gallery_baby_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_baby_album_edit_button);
    } else {
      photoAddButton
          .setImageResource(R.drawable.gallery_main_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_main_album_edit_button);
    }
  }

  @Override
  protected View getFooterView() {
    ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(
        R.layout.footer_photo_grid, null);
    photoAddButton = (ImageButton) toolbar.findViewById(R.id.photoAddButton);
    albumEditButton = (ImageButton) toolbar.findViewById(R.id.albumEditButton);
    if (getPageTheme() == Theme.PREGNANCY) {
      photoAddButton
          .setImageResource(R.drawable.gallery_pregnancy_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_pregnancy_album_edit_button);
    } else if (getPageTheme() == Theme.BABY) {
      photoAddButton
          .setImageResource(R.drawable.gallery_baby_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_baby_album_edit_button);
    } else {
      photoAddButton
          .setImageResource(R.drawable.gallery_main_photo_add_button);
      albumEditButton
          .setImageResource(R.drawable.gallery_main_album_edit_button);
    }
    photoAddButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(PhotoGridActivity.this, ChooseActivity.class);
        // Cropping is requested without a fixed aspect ratio; the crop settings travel to
        // ChooseActivity as extras, along with the theme ordinal so it matches this screen.
        CropConfig cfg = new CropConfig();
        cfg.setFixedRatio(false);
        intent.putExtras(cfg.getBundle());
        intent.putExtra("BaseActivity.THEME", getPageTheme().ordinal());
        intent.putExtra("photo.need_crop", true);
        startActivityForResult(intent, REQUEST_PHOTO);
        Transition.goForward(PhotoGridActivity.this);
      }
    });
    albumEditButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(PhotoGridActivity.this, AlbumFormActivity.class);
        // The album is passed as its id, as full JSON and with its child id, so the form has all
        // three.
        intent.putExtra("album.id", album.getId());
        intent.putExtra("album.data", new Gson().toJson(album));
        intent.putExtra("child.id", album.getIdChild());
        intent.putExtra("BaseActivity.THEME", getPageTheme().ordinal());
        startActivityForResult(intent, REQUEST_EDIT_ALBUM);
        Transition.goForward(PhotoGridActivity.this);
      }
    });
    return toolbar;
  }

  @Override
  protected void onViewCreated() {
    // Compares the raw theme extra with 1 instead of going through getPageTheme: 1 selects
    // PhotoGridPregnancyAdapter, any other value, including the default 0, the plain
    // PhotoGridAdapter.
    if (getIntent().getIntExtra("BaseActivity.THEME", 0) == 1) {
      adapter = new PhotoGridPregnancyAdapter(this, new ArrayList<Photo>());
    } else {
      adapter = new PhotoGridAdapter(this, new ArrayList<Photo>());
    }
    photoGridView.setAdapter(adapter);
    photoGridView.setOnItemClickListener(this);
    syncData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (resultCode != Activity.RESULT_OK) return;
    if (requestCode == REQUEST_PHOTO) {
      // The returned URI is turned into a filesystem path through FileUtil before uploading.
      File file = new File(FileUtil.getPath(this, intent.getData()));
      Log.d(TAG, "Gonna upload file " + file.getAbsolutePath());
      uploadPhoto(file);
    } else if (requestCode == REQUEST_DETAIL) {
      this.resultCode = Activity.RESULT_OK;
      Photo photo = new Gson().fromJson(intent.getStringExtra("image.data"),
          Photo.class);
      Log.d(TAG, "Going to resync data");
      // For any action other than "move" or "delete", such as "edit", only the caption of the
      // matching grid item is updated in place; "move" and "delete" both remove an item from the
      // grid.
      if (!intent.getAction().equals("move") && !intent.getAction()
          .equals("delete")) {
        Photo ph = adapter.getItemById(photo.getId());
        ph.setCaption(photo.getCaption());
      } else {
        // The id comes from the "image.id" extra, not from the decoded photo; if the extra is
        // absent, -1 is passed to removeById.
        int id = intent.getIntExtra("image.id", -1);
        adapter.removeById(id);
      }
      adapter.notifyDataSetChanged();
    } else if (requestCode == REQUEST_EDIT_ALBUM) {
      this.resultCode = Activity.RESULT_OK;
      // A null intent is tolerated here: the field still becomes RESULT_OK but the title stays
      // unchanged.
      if (intent != null) {
        String name = intent.getStringExtra("album.name");
        ((TextHeaderFragment) getHeaderFragment()).setTitle(name);
        // When the album form reports "action.delete" this screen closes too, returning RESULT_OK
        // because the field was set just above.
        if ("action.delete".equals(intent.getAction())) {
          finish();
        }
      }
    }
  }

  @Override
  public void finish() {
    // Only the code is returned, with no data intent, so the caller learns that something changed
    // but not what.
    setResult(resultCode);
    super.finish();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Photo ph = adapter.getItem(position);
    openPhoto(ph);
  }

  /**
   * Replaces the adapter's whole list with the server response; on failure the previous list stays
   * and a long toast shows the message. It runs on creation and after each successful upload.
   */
  private void syncData() {
    showProgress(R.string.msg_loading_data);
    MommychiRequest request = new GetPhotos(SessionLib
        .getCredential(this), album.getId(),
        new MommychiRequest.Handler<ArrayList<Photo>>(this) {
          @Override
          public void onSuccess(ArrayList<Photo> result) {
            adapter.setSources(result);
            adapter.notifyDataSetChanged();
            dismissProgress();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(PhotoGridActivity.this, message, Toast.LENGTH_LONG)
                .show();
            dismissProgress();
          }
        });
    request.send();
  }

  /**
   * Uploads with an empty caption. On success the grid is refreshed by a full syncData instead of
   * inserting the returned Photo, so progress is dismissed here and shown again by syncData.
   */
  private void uploadPhoto(File file) {
    showProgress(R.string.msg_uploading_data);
    MommychiRequest request = new PostPhoto(SessionLib
        .getCredential(this), album.getId(), file, "",
        new MommychiRequest.Handler<Photo>(this) {
          @Override
          public void onSuccess(Photo result) {
            resultCode = Activity.RESULT_OK;
            dismissProgress();
            syncData();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(PhotoGridActivity.this, message, Toast.LENGTH_LONG)
                .show();
            dismissProgress();
          }
        });
    request.send();
  }

  private void openPhoto(Photo photo) {
    // Passes the album and the photo as JSON plus the theme ordinal; REQUEST_DETAIL routes the
    // result back to onActivityResult.
    Intent intent = new Intent(this, PhotoShowActivity.class);
    intent.putExtra("album.data", new Gson().toJson(album));
    intent.putExtra("image.data", new Gson().toJson(photo));
    intent.putExtra("BaseActivity.THEME", getPageTheme().ordinal());
    startActivityForResult(intent, REQUEST_DETAIL);
    Transition.goForward(this);
  }

  @Override
  protected int getBannerCategoryId() {
    switch (getPageTheme()) {
      case BABY:
        return 3;
      case PREGNANCY:
        return 2;
      default:
        return 1;
    }
  }
}
