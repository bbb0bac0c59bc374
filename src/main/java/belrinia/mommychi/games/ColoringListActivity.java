/*
 * Shows the coloring pictures in a grid. A tap on one opens NewGameActivity, the host of the game
 * engine, with that picture's four fields as extras. The picture list is fixed in code and built
 * in onViewCreated; it uses the gridView field that getContentView fills.
 */
package belrinia.mommychi.games;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapters.GameImageGridAdapter;
import app.models.GameImage;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

/**
 * Grid of the pictures of the coloring game; tapping one starts the game with that picture,
 * passed in the GameImage extras.
 */
public class ColoringListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private GameImageGridAdapter adapter;

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_coloring_game);
	}

	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.content_coloring_list, null);
		gridView = (GridView) view.findViewById(R.id.gridView);
		return view;
	}

	@Override
	protected void onViewCreated() {
		// The three images are hard-coded. For each one the last two constructor arguments are the
		// same drawable, so SOURCE and SOURCE_THUMB carry the same resource.
		ArrayList<GameImage> images = new ArrayList<GameImage>();
		images.add(new GameImage(1, "coloring_1.png", R.drawable.coloring_image_1, R.drawable.coloring_image_1));
		images.add(new GameImage(2, "coloring_2.png", R.drawable.coloring_image_2, R.drawable.coloring_image_2));
		images.add(new GameImage(3, "coloring_3.png", R.drawable.coloring_image_3, R.drawable.coloring_image_3));
		adapter = new GameImageGridAdapter(this, images);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the adapter's own list, so the picture read here is the one in the tapped
		// cell.
		GameImage image = adapter.getItem(pos);
		Intent intent = new Intent(this, NewGameActivity.class);
		// Each field is sent under its GameImage key constant, so the receiver must read the
		// extras with the same keys.
		intent.putExtra(GameImage.ID, image.getId());
		intent.putExtra(GameImage.FILENAME, image.getFilename());
		intent.putExtra(GameImage.SOURCE, image.getSource());
		intent.putExtra(GameImage.SOURCE_THUMB, image.getSourceThumbnail());
		startActivity(intent);
		// This is called right after startActivity, so the animation applies to the launch of the
		// game screen.
		prepareSlideAnimation();
	}
}
