/*
 * Lists a child's photo albums, or every album when no child is found, and always fetches them
 * from the server through GetPhotoAlbums. The child loaded in initData decides the theme, whether
 * an add button exists and which id syncData requests. Adding opens AlbumFormActivity and tapping
 * a row opens PhotoGridActivity, both for a result. A RESULT_OK from either screen triggers a
 * fresh sync, and after an add the new album is opened automatically.
 */
package belrinia.mommychi.gallery;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import app.adapters.AlbumListAdapter;
import app.models.Child;
import app.models.Photo;
import app.models.dao.ChildDAO;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetPhotoAlbums;

import com.google.gson.Gson;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseListActivity;

import lib.session.SessionLib;

public class AlbumListActivity extends BaseListActivity {

	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_VIEW = 2;
	
	private static final String TAG = "GalleryAlbumList";
	
	private AlbumListAdapter adapter;
	private ChildDAO childDAO;
	private Child child;
	private ImageButton addButton;
	/**
	 * Number handed to AlbumFormActivity as its theme extra; set as a side effect of getPageTheme,
	 * which getFooterView calls before the add button can be clicked.
	 */
	private int theme;
	
	@Override
	protected boolean doPreCheck () {
		// Albums exist only on the server, so without a connection the check fails after a toast.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
			return false;
		} else return true;
	}
	
	@Override
	protected void initData () {
		childDAO = new ChildDAO(this);
		int idChild = getIntent().getIntExtra("child.id", -1);
		child = childDAO.findOne(idChild);
	}

	@Override
	protected Theme getPageTheme() {
		// No child gives 2 and MAIN, child type "fetus" gives 1 and PREGNANCY, and any other type
		// gives 0 and BABY.
		if (child == null) {
			theme = 2;
			return Theme.MAIN;
		}
		else if (child.getChildType().equals("fetus")) {
			theme = 1;
			return Theme.PREGNANCY;
		}
		else {
			theme = 0;
			return Theme.BABY;
		}
	}

	@Override
	protected String getPageTitle() {
		return getResources().getString(R.string.title_album_list);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getPageTheme() == Theme.BABY) {
			addButton.setImageResource(R.drawable.gallery_baby_album_add_button);
		} else if (getPageTheme() == Theme.PREGNANCY) {
			addButton.setImageResource(R.drawable.gallery_pregnancy_album_add_button);
		}
	}
	
	@Override
	protected View getFooterView() {
		// With no child there is nothing to attach a new album to, so no footer is returned.
		if (child != null) {
			addButton = (ImageButton) LayoutInflater.from(this).inflate(R.layout.footer_album_list, null);

			if (getPageTheme() == Theme.BABY) {
				addButton.setImageResource(R.drawable.gallery_baby_album_add_button);
			} else if (getPageTheme() == Theme.PREGNANCY) {
				addButton.setImageResource(R.drawable.gallery_pregnancy_album_add_button);
			}

			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(AlbumListActivity.this, AlbumFormActivity.class);
					i.setAction(AlbumFormActivity.ACTION_ADD);
					i.putExtra("child.id", child.getId());
					i.putExtra("BaseActivity.THEME", theme);

					startActivityForResult(i, REQUEST_ADD);
					Transition.goForward(AlbumListActivity.this);
				}
			});

			return addButton;
		} else return null;
	}

	@Override
	protected void loadContent(ListView listView) {
		Log.d(TAG, "Loading from storage");
		// The list starts empty; albums appear only after syncData's reply.
		adapter = new AlbumListAdapter(this, new ArrayList<Photo.Album>());
		listView.setAdapter(adapter);
		
		if (child == null)
			syncData(-1);
		else
			syncData(child.getId());
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent i) {
		// Results other than RESULT_OK, such as a cancelled form, leave the list as it is.
		if (resultCode == RESULT_OK)
			if (requestCode == REQUEST_ADD) {
				try {
					int autoOpenAlbumId = i.getIntExtra("album.id", -1);
					
					// If child is null, child.getId() throws and the catch reloads all albums with
					// -1 instead.
					syncData(child.getId(), autoOpenAlbumId);
				} catch (Exception e) {
					syncData(-1);
				}
			} else if (requestCode == REQUEST_VIEW) {
				try {
					syncData(child.getId());
				} catch (Exception e) {
					syncData(-1);
				}
			}
	}
	
	private void syncData (int idChild) {
		syncData(idChild, -1);
	}
	
	/**
	 * An idAlbum above 0 opens that album once the list has loaded; -1 opens nothing.
	 */
	private void syncData (int idChild, final int idAlbum) {
		Log.d(TAG, "Refreshing data from server");
		showProgress(R.string.msg_loading_data);
		new GetPhotoAlbums(SessionLib.getCredential(this), idChild,
				new MommychiRequest.Handler<ArrayList<Photo.Album>>(this) {

			public void onSuccess(ArrayList<Photo.Album> albums) {
				if (child == null && albums.size() == 0) {
					Toast.makeText(AlbumListActivity.this, R.string.notif_no_image_general, Toast.LENGTH_LONG).show();
				}
				adapter.setAlbums(albums);
				adapter.notifyDataSetChanged();

				dismissProgress();
				
				// Runs after setAlbums because gotoAlbum looks the album up in the adapter: after
				// adding album 42 the form returns 42, and this opens it from the fresh list.
				if (idAlbum > 0) {
					gotoAlbum(idAlbum);
				}
			}

			public void onFailure(String message) {
				Toast.makeText(AlbumListActivity.this, message, Toast.LENGTH_LONG).show();
				dismissProgress();
				// A failed load closes the screen.
				finish();
			}
		}).send();
	}

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
		Log.d(TAG, "Clicking album #" + id);
		// The adapter's row id is used as the album id, so getItemById in gotoAlbum must find
		// albums by that same id.
		gotoAlbum((int)id);
	}
	
	protected void gotoAlbum (int id) {
		Intent i = new Intent(this, PhotoGridActivity.class);
		i.putExtra("album.id", id);
		i.putExtra("album.data", new Gson().toJson(adapter.getItemById(id)));
		i.putExtra("BaseActivity.THEME", getPageTheme().ordinal());
		
		startActivityForResult(i, REQUEST_VIEW);
	}
	
	@Override
	protected int getBannerCategoryId () {
		switch (getPageTheme()) {
		// default sits above MAIN, so any theme not listed falls through to 1.
		default:
		case MAIN:
			return 1;
		case PREGNANCY:
			return 2;
		case BABY:
			return 3;
		}
	}
	
}
