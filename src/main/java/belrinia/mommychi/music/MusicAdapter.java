package belrinia.mommychi.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.models.Music;
import app.utils.Font;

import java.util.ArrayList;

import belrinia.mommychi.R;

/**
 * The playlist. Each row shows the track name and whether it is downloaded, or how far its
 * download has got; the current track (setId) is marked with the play icon.
 */
public class MusicAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Music> musics = new ArrayList<Music>();
	/** Id of the current track; 0 means none. */
	private int id = 0;

	public MusicAdapter(Context context) {
		this.context = context;
	}

	public void setMusics(ArrayList<Music> musics) {
		this.musics = musics;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Position of the track with that id, or -1 when it is not in the list.
	 */
	public int getPosById(int id) {
		for (int i = 0; i < musics.size(); i++) {
			if (musics.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Music getItem(int pos) {
		return musics.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return getItem(pos).getId();
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item_music, parent, false);
			Font.applyListStyle((TextView) view.findViewById(R.id.musicNameTextView), context.getAssets());
			Font.applyListStyleSmall((TextView) view.findViewById(R.id.musicStatusTextView), context.getAssets());
		}
		TextView nameTextView = (TextView) view.findViewById(R.id.musicNameTextView);
		TextView statusTextView = (TextView) view.findViewById(R.id.musicStatusTextView);
		ImageView playingImageView = (ImageView) view.findViewById(R.id.musicPlayingImageView);

		Music music = getItem(pos);
		nameTextView.setText(music.getName());
		if (music.isDownloaded(context)) {
			statusTextView.setText(R.string.music_downloaded);
		} else if (music.getProgress() > 0 && music.getProgress() < 100) {
			statusTextView.setText(context.getString(R.string.music_downloading, music.getProgress()));
		} else {
			statusTextView.setText(R.string.music_not_downloaded);
		}
		playingImageView.setVisibility(music.getId() == id ? View.VISIBLE : View.GONE);
		return view;
	}
}
