/*
 * Lets the user change a photo's caption and album, or delete it, and reports the outcome to the
 * caller. initData decodes the photo and album from JSON extras, getContentView and getFooterView
 * build the form and the save/delete toolbar, and onViewCreated loads the child's albums into a
 * grid with the photo's current album marked. Picking an album only changes the local Photo;
 * submitForm sends it together with the caption, while deletion goes through a confirmation dialog
 * whose OK button calls this activity's onClick. Each successful request stores an action and the
 * photo JSON in resultIntent, sets RESULT_OK and finishes, and finish hands both to setResult.
 */
package belrinia.mommychi.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.AlbumGridAdapter;
import app.models.Photo;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeletePhoto;
import app.webservices.endpoints.GetPhotoAlbums;
import app.webservices.endpoints.PostEditPhoto;

import com.google.gson.Gson;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class PhotoEditActivity extends BaseActivity
    implements
    AdapterView.OnItemClickListener,
    DialogInterface.OnClickListener {
  public static final String TAG = "Photo.Edit";

  private Photo.Album album;
  private Photo photo;
  private AlbumGridAdapter adapter;
  private EditText captionEditText;
  private ImageButton saveButton, deleteButton;
  private GridView albumGridView;
  /**
   * Stays RESULT_CANCELED unless a save or delete succeeds, so leaving the screen otherwise
   * returns a cancel with an empty intent.
   */
  private int resultCode = Activity.RESULT_CANCELED;
  /**
   * Created in initData; it receives the action ("edit" or "delete") and the photo JSON before
   * finish passes it to setResult.
   */
  private Intent resultIntent;

  /**
   * The negative button has no listener and only dismisses the dialog; the positive button routes
   * to onClick(DialogInterface, int), so nothing is sent unless the user confirms.
   */
  protected void deletePhoto() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.title_delete);
    builder.setMessage(String.format(
        getResources().getString(R.string.msg_delete), "foto ini"));
    builder.setNegativeButton(R.string.cancel, null);
    builder.setPositiveButton(R.string.ok, this);
    builder.show();
  }

  /**
   * getContentView and onViewCreated dereference photo and album, so this decoding must have run
   * before them.
   */
  @Override
  protected void initData() {
    resultIntent = new Intent();
    photo = new Gson().fromJson(getIntent().getStringExtra("image.data"),
        Photo.class);
    album = new Gson().fromJson(getIntent().getStringExtra("album.data"),
        Photo.Album.class);
  }

  @Override
  protected Theme getPageTheme() {
    // The theme is an ordinal from the intent, defaulting to 0, the first constant; a value
    // outside the enum's range throws ArrayIndexOutOfBoundsException.
    return Theme.values()[getIntent().getIntExtra("BaseActivity.THEME", 0)];
  }

  @Override
  protected String getPageTitle() {
    return getResources().getString(R.string.title_photo_edit);
  }

  @Override
  protected View getContentView() {
    ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
        R.layout.content_photo_edit, null);
    albumGridView = (GridView) view.findViewById(R.id.albumGridView);
    captionEditText = (EditText) view.findViewById(R.id.captionEditText);
    captionEditText.setText(photo.getCaption());
    // Walks the inflated tree and applies the form font to each TextView, which includes the
    // EditText since EditText extends TextView.
    Util.iterateViewGroup(view, new Util.ViewModifier() {
      @Override
      public void modify(View view) {
        if (view instanceof TextView) {
          Font.applyFormStyle((TextView) view, getAssets());
        }
      }
    });
    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTheme() == Theme.BABY) {
      saveButton.setImageResource(R.drawable.baby_save_button);
      deleteButton.setImageResource(R.drawable.baby_delete_button);
    } else if (getPageTheme() == Theme.PREGNANCY) {
      saveButton.setImageResource(R.drawable.pregnancy_save_button);
      deleteButton.setImageResource(R.drawable.pregnancy_delete_button);
    } else {
      saveButton.setImageResource(R.drawable.main_save_button);
      deleteButton.setImageResource(R.drawable.main_delete_button);
    }
  }

  @Override
  protected View getFooterView() {
    ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(
        R.layout.footer_photo_edit, null);
    saveButton = (ImageButton) toolbar.findViewById(R.id.saveButton);
    deleteButton = (ImageButton) toolbar.findViewById(R.id.deleteButton);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        submitForm();
      }
    });
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deletePhoto();
      }
    });

    if (getPageTheme() == Theme.BABY) {
      saveButton.setImageResource(R.drawable.baby_save_button);
      deleteButton.setImageResource(R.drawable.baby_delete_button);
    } else if (getPageTheme() == Theme.PREGNANCY) {
      saveButton.setImageResource(R.drawable.pregnancy_save_button);
      deleteButton.setImageResource(R.drawable.pregnancy_delete_button);
    } else {
      saveButton.setImageResource(R.drawable.main_save_button);
      deleteButton.setImageResource(R.drawable.main_delete_button);
    }
    return toolbar;
  }

  /**
   * The adapter starts empty with the photo's current album id as its selection; the albums arrive
   * asynchronously and replace the list on success, while on failure the grid stays empty and a
   * toast shows the message.
   */
  @Override
  protected void onViewCreated() {
    adapter = new AlbumGridAdapter(this, new ArrayList<Photo.Album>(),
        photo.getIdAlbum());
    albumGridView.setAdapter(adapter);
    albumGridView.setOnItemClickListener(this);

    // Populate data
    showProgress(R.string.msg_loading_data);
    MommychiRequest request = new GetPhotoAlbums(SessionLib
        .getCredential(this), album.getIdChild(),
        new MommychiRequest.Handler<ArrayList<Photo.Album>>(this) {
          @Override
          public void onSuccess(ArrayList<Photo.Album> result) {
            adapter.setAlbums(result);
            adapter.notifyDataSetChanged();
            dismissProgress();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(PhotoEditActivity.this, message, Toast.LENGTH_SHORT)
                .show();
            dismissProgress();
          }
        });
    request.send();
  }

  /**
   * Sends the photo id, its current album id and the caption text, so an album picked in
   * onItemClick and a caption change are saved in one request. On success the server's returned
   * Photo, not the local one, becomes the result data.
   */
  private void submitForm() {
    showProgress(R.string.msg_saving_data);
    MommychiRequest request = new PostEditPhoto(
        SessionLib.getCredential(this), photo.getId(), photo.getIdAlbum(),
        captionEditText.getText().toString(),
        new MommychiRequest.Handler<Photo>(this) {
          @Override
          public void onSuccess(Photo result) {
            dismissProgress();
            resultIntent.setAction("edit");
            resultIntent.putExtra("image.data", new Gson().toJson(result));
            resultCode = Activity.RESULT_OK;
            finish();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(PhotoEditActivity.this, message, Toast.LENGTH_SHORT)
                .show();
            dismissProgress();
          }
        });
    request.send();
  }

  /**
   * The row id, not the position, is taken as the album id and cast to int; only the local photo
   * and the highlight change, and nothing is saved until submitForm runs.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    Log.d(TAG, "Moving album #" + id);
    photo.setIdAlbum((int) id);
    adapter.setSelectedId((int) id);
    adapter.notifyDataSetChanged();
  }

  /**
   * Runs only from the dialog's OK button. On success the local photo, not a server response, is
   * returned as JSON under the "delete" action.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    showProgress(R.string.msg_deleting_data);
    MommychiRequest request = new DeletePhoto(SessionLib
        .getCredential(this), photo.getId(),
        new MommychiRequest.Handler<String>(this) {
          @Override
          public void onSuccess(String message) {
            dismissProgress();
            resultIntent.setAction("delete");
            resultIntent.putExtra("image.data", new Gson().toJson(photo));
            resultCode = Activity.RESULT_OK;
            finish();
          }

          @Override
          public void onFailure(String message) {
            Toast.makeText(PhotoEditActivity.this, message, Toast.LENGTH_SHORT)
                .show();
            dismissProgress();
          }
        });
    request.send();
  }

  /**
   * setResult must come before super.finish so the caller receives resultCode and resultIntent on
   * every path that calls finish.
   */
  @Override
  public void finish() {
    setResult(resultCode, resultIntent);
    super.finish();
  }
}
