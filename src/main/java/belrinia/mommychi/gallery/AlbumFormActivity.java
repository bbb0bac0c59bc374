/*
 * Lets the user create a photo album for a child, rename an existing one, or delete it. Each
 * action calls the server and reports the outcome to the caller through setResult. initData parses
 * album from the "album.data" JSON extra; when that extra is absent album is null and the screen
 * acts as an add form. The save button runs submitForm. The delete button shows a confirmation
 * whose OK button calls back into this activity's onClick, which sends the delete request.
 */
package belrinia.mommychi.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Child;
import app.models.Photo;
import app.models.dao.AlbumDAO;
import app.models.dao.ChildDAO;
import app.utils.Font;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.DeleteAlbum;
import app.webservices.endpoints.PostAlbum;

import com.google.gson.Gson;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

import lib.session.SessionLib;

public class AlbumFormActivity extends BaseActivity implements DialogInterface.OnClickListener {

	public static final String ACTION_ADD = "action.album.add";
	/**
	 * The form decides between add and edit from whether album data was passed, not from the
	 * intent action.
	 */
	public static final String ACTION_EDIT = "action.album.edit";
	
	private Child child;
	private ChildDAO childDAO;
	private Photo.Album album;
	
	private EditText nameEditText;
	private ImageButton saveButton;
	private ImageButton deleteButton;
	
	@Override
	protected void initData () {
		childDAO = new ChildDAO(this);
		// submitForm calls child.getId(), so the caller must pass a "child.id" that ChildDAO can
		// find.
		child = childDAO.findOne(getIntent().getIntExtra("child.id", -1));
		String tmp = getIntent().getStringExtra("album.data");
		album = tmp == null ? null : new Gson().fromJson(tmp, Photo.Album.class);
	}

	@Override
	protected Theme getPageTheme() {
		// The extra is read as a Theme ordinal; without it the first constant is used, and a
		// number outside the enum throws.
		return Theme.values()[getIntent().getIntExtra("BaseActivity.THEME", 0)];
	}

	@Override
	protected String getPageTitle() {
		return album == null ? 
				getResources().getString(R.string.title_album_add) : 
					getResources().getString(R.string.title_album_edit);
	}

	@Override
	protected View getContentView() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.content_album_form, null);
		nameEditText = (EditText)view.findViewById(R.id.nameEditText);
		
		ViewGroup form = (ViewGroup)view.findViewById(R.id.form);
		// Walks the whole form subtree; EditText extends TextView, so input fields get the form
		// style too.
		Util.iterateViewGroup(form, new Util.ViewModifier() {
			@Override
			public void modify (View view) {
				if (view instanceof TextView)
					Font.applyFormStyle((TextView)view, getAssets());
			}
		});
		
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the BABY and PREGNANCY save images are put back here; the main theme's image is
		// left as it is.
		if (getPageTheme() == Theme.BABY) {
			saveButton.setImageResource(R.drawable.baby_save_button);
		} else if (getPageTheme() == Theme.PREGNANCY) {
			saveButton.setImageResource(R.drawable.pregnancy_save_button);
		}
	}

	@Override
	protected ViewGroup getFooterView() {
		ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.footer_photo_edit, null);
		
		saveButton = (ImageButton) toolbar.findViewById(R.id.saveButton);
		deleteButton = (ImageButton) toolbar.findViewById(R.id.deleteButton);

		// Any theme other than BABY or PREGNANCY gets the main save and delete images.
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
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				deleteAlbum();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				submitForm();
			}
		});
		
		if (album == null)
			deleteButton.setVisibility(View.GONE);
		
		return toolbar;
	}
	
	protected void deleteAlbum () {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.title_delete);
		b.setMessage(String.format(getResources().getString(R.string.msg_delete),
				getResources().getString(R.string.this_album)));
		b.setNegativeButton(R.string.cancel, null);
		// Passing this routes OK to onClick(DialogInterface, int); cancel only closes the dialog.
		b.setPositiveButton(R.string.ok, this);
		b.show();
	}
	
	private void submitForm () {
		
		showProgress(R.string.msg_saving_data);
		// album is null when adding and goes to the request as is, together with the child id and
		// the typed name.
		new PostAlbum(SessionLib.getCredential(this), album,
				child.getId(), nameEditText.getText().toString(),
				new MommychiRequest.Handler<Photo.Album>(this) {

			@Override
			public void onSuccess(Photo.Album result) {
				dismissProgress();
				// Edit returns the new name under "album.name"; add returns the created album's id
				// under "album.id", which the album list uses to open that album.
				if (album != null) {
					Intent intent = new Intent();
					intent.putExtra("album.name", nameEditText.getText().toString());
					setResult(RESULT_OK, intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("album.id", result.getId());
					setResult(RESULT_OK, intent);
				}
				finish();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(AlbumFormActivity.this, message, Toast.LENGTH_LONG).show();
				// On failure the form stays open with its input, so the user can retry.
				dismissProgress();
			}
		}).send();
	}
	
	@Override
	protected void onViewCreated() {
		if (album != null)
			nameEditText.setText(album.getName());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		showProgress(R.string.msg_deleting_data);
		new DeleteAlbum(SessionLib.getCredential(this), album.getId(), 
				new MommychiRequest.Handler<String>(this) {

			@Override
			public void onSuccess(String result) {
				// The local copy is removed only after the server confirms, keeping the two in
				// step.
				new AlbumDAO(AlbumFormActivity.this).delete(album.getId());
				dismissProgress();
				// The result intent's action "action.delete" tells the caller this was a deletion
				// rather than a save.
				setResult(RESULT_OK, new Intent("action.delete"));
				finish();
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(AlbumFormActivity.this, message, Toast.LENGTH_SHORT).show();
				dismissProgress();
			}
		}).send();
	}
}
