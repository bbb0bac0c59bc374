package belrinia.mommychi.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanolor.android.plugins.GMommychi;

import belrinia.mommychi.R;

/**
 * Full-screen host of the game engine's GL view. It hands itself to the GMommychi plugin, which
 * the game calls for the session data and for sharing.
 */
public class NewGameActivity extends Activity {

	private GiderosGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GMommychi.onCreate(this);
		GMommychi.newGameActivity = this;
		mGLView = new GiderosGLSurfaceView(this);
		setContentView(mGLView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onPause() {
		mGLView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (GMommychi.newGameActivity == this) {
			GMommychi.newGameActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GMommychi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called by the game from its own thread; opens the system share sheet for the game on the UI
	 * thread of the given activity.
	 */
	public void shareFB(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.game_share_text));
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.game_share_title)));
			}
		});
	}
}
