/*
 * Shows the details of one baby name, all read from the launching intent's extras: the page title
 * is the name, and the body shows its origin, description and a gender symbol. getContentView
 * inflates the layout, binds and styles the views and stores them in fields, so it has to run
 * before onViewCreated, which fills them.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.utils.Font;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NameDetailActivity extends BaseActivity {

	private TextView subTitleTextView;
	private TextView contentTextView;
	private ImageView genderImageView;
	
	@Override
	protected String getPageTitle() {
		return getIntent().getStringExtra("babyname.name");
	}
	
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_name_detail, null);
		
		subTitleTextView = (TextView)view.findViewById(R.id.subTitleTextView);
		Font.applyDrStyle(subTitleTextView, getAssets(), R.dimen.dr_font_content_bigger);
		
		contentTextView = (TextView)view.findViewById(R.id.contentTextView);
		Font.applyDrStyle(contentTextView, getAssets(), R.dimen.dr_font_content);
		
		genderImageView = (ImageView)view.findViewById(R.id.genderImageView);
		
		return view;
	}

	@Override
	protected void onViewCreated() {
		subTitleTextView.setText(getIntent().getStringExtra("babyname.origin"));
		contentTextView.setText(getIntent().getStringExtra("babyname.description"));
		// Only the exact string "male" picks the male symbol; any other value shows the female
		// symbol. The extra must be present, because equals is called on it directly.
		genderImageView.setImageResource(getIntent().getStringExtra("babyname.gender").equals("male") ? 
				R.drawable.symbol_male : R.drawable.symbol_female);
	}
	
	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected int getBannerCategoryId() {
		// Same banner category id as NameListActivity and NameMenuActivity.
		return 2;
	}
	
}
