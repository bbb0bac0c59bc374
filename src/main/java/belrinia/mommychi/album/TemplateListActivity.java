/*
 * First step of album creation: shows the album templates as a single-choice grid of three
 * thumbnails. When the footer is tapped with one selected, it opens AlbumBabyListActivity with
 * that template's number. Selection state lives in the grid view itself: each tap redraws every
 * cell, and ImageAdapter paints the selected cell's border and check box from the grid's checked
 * positions. EXTRA_TEMPLATE is the key the later album screens read the number from.
 */
package belrinia.mommychi.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.Transition;

import com.loopj.android.image.SmartImageView;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class TemplateListActivity extends BaseActivity {

    GridViewCompat gridView;

    TextView desc;

    public static final String EXTRA_TEMPLATE = "album.template";

    @Override
    protected Theme getPageTheme() {
        return Theme.MAIN;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_activity_album);
    }

    private float calculateGridViewPadding() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The grid is taken as 300dp wide, and half the leftover screen width becomes left
        // padding. A 1080 px wide screen at density 3 gives a 900 px grid and 90 px of padding.
        float gridWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                .getDisplayMetrics());
        return (width - gridWidth) / 2;
    }

    @Override
    protected View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.content_selectable_grid, null);
        gridView = (GridViewCompat) view.findViewById(R.id.gridView1);
        desc = (TextView) view.findViewById(R.id.template_description);
        gridView.setPadding((int) calculateGridViewPadding(), 0, 0, 0);
        Font.applyFormStyle(desc, getAssets());
        return view;
    }

    @Override
    protected View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_album_template, null);
        // The listener is set on the whole footer view, so a tap anywhere on it proceeds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (gridView.getCheckedItemCount() < 1) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(TemplateListActivity.this,
                            getString(R.string.warning_activity_album), 0).show();
                } else {
                    Intent i = new Intent(TemplateListActivity.this, AlbumBabyListActivity.class);
                    // Picking the third cell, position 2, sends 3.
                    i.putExtra(EXTRA_TEMPLATE, gridView.getCheckedItemPosition() + 1); // template
                                                                                       // numbers
                                                                                       // begin
                                                                                       // from 1
                    startActivity(i);
                    Transition.goForward(TemplateListActivity.this);
                }
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated() {
        // Single choice means checking one cell unchecks the previous one, so at most one template
        // can be sent.
        gridView.setChoiceMode(GridViewCompat.CHOICE_MODE_SINGLE);
        gridView.setAdapter(new ImageAdapter(getApplicationContext()));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                GridViewCompat gridView = (GridViewCompat) av;
                // Redraws every cell so getView can move the selected border and check box to the
                // newly checked position.
                gridView.invalidateViews();
            }
        });
    }

    public class ImageAdapter extends BaseAdapter {

        private Integer[] mThumbIds = {
                R.drawable.album_template_2,
                R.drawable.album_template_3,
                R.drawable.album_template_1
        };

        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mThumbIds.length;
        }

        /**
         * Items carry no data objects and every id is 0, so selection is read by position through
         * getCheckedItemPosition and getCheckedItemPositions.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item,
                        parent, false);
            }
            ImageView border = (ImageView) convertView.findViewById(R.id.imageBorder1);
            SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.imageView1);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);

            // The parent is the grid this adapter is attached to, so the cast holds and its
            // checked positions say which cell to mark.
            GridViewCompat gvc = (GridViewCompat) parent;
            SparseBooleanArray checkArray = gvc.getCheckedItemPositions();

            // The unchecked state is reset first because recycled cells keep the border and check
            // state of the cell they showed before.
            checkBox.setChecked(false);
            border.setBackgroundResource(R.drawable.photo_border);
            if (checkArray != null) {
                if (checkArray.get(position)) {
                    border.setBackgroundResource(R.drawable.photo_border_selected);
                    checkBox.setChecked(true);
                }
            }

            imageView.setImageResource(mThumbIds[position]);
            return convertView;
        }

    }

}
