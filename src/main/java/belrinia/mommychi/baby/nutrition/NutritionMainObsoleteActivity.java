/*
 * Shows a child's name, gender icon and rounded photo thumbnail above a restyled form, with two
 * footer image buttons, one of which opens NutritionMenuActivity. initData loads the child by the
 * "child.id" intent extra, and getContentView and getFooterView inflate layouts and keep their
 * views in fields. onViewCreated then fills those views from the child, so it depends on both
 * earlier steps having run.
 */
package belrinia.mommychi.baby.nutrition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.utils.BmpUtil;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;

import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NutritionMainObsoleteActivity extends BaseActivity implements View.OnClickListener 
{
	private Child child;
	
	private SmartImageView photoThumbImageView;
	private TextView nameTextView;	
	private ImageView genderImageView;
		
	private ImageButton menuButton;
	private ImageButton hitungButton;
	
	/**
	 * Runs once the thumbnail URL has loaded. It ignores the passed bitmap and re-reads the view's
	 * current drawable, then swaps in a copy masked by the alpha drawable. On any exception the
	 * stack trace is printed and the unmasked image stays shown.
	 */
	private SmartImageTask.OnCompleteListener onThumbnailLoaded = new SmartImageTask.OnCompleteListener() {
		
		@Override
		public void onComplete(Bitmap bmp) {
			try
			{
				// Mask the loaded thumbnail with the alpha drawable to round its corners
				Bitmap child_photo = BmpUtil.drawableToBitmap(photoThumbImageView.getDrawable());
				Bitmap alpha_mask = BitmapFactory.decodeResource(getResources(), R.drawable.alpha);
				Bitmap roundCornerPhoto = BmpUtil.createBitmapWithAlphaMask(child_photo, alpha_mask);
				photoThumbImageView.setImageBitmap(roundCornerPhoto);
				// The mask is decoded fresh on every load, so it is recycled as soon as the masked
				// copy exists.
				alpha_mask.recycle();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected String getPageTitle() 
	{
		return getString(R.string.title_activity_nutrition);
	}
	
	@Override
	protected Theme getPageTheme() 
	{
		return Theme.BABY;
	}

	@Override
	protected View getContentView() 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.content_baby_nutrition_main,null);
		
		nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		genderImageView = (ImageView) view.findViewById(R.id.genderImageView);
		photoThumbImageView = (SmartImageView) view.findViewById(R.id.photoThumbImageView);
		
		LinearLayout formContainer = (LinearLayout) view.findViewById(R.id.form_container);
		// EditText is tested before TextView because EditText is a subclass of TextView. In the
		// reverse order, every input field would get the title font and sizes instead of the form
		// style.
		Util.iterateViewGroup(formContainer, new Util.ViewModifier()
		{
			@Override
			public void modify(View view) 
            {
                if(view instanceof EditText)
                {
                    EditText et = (EditText) view;
                    Font.applyFormStyle(et, getAssets());
                }
                else if(view instanceof TextView)
                {
                    TextView tv = (TextView) view;
                    Font.applyTitleFont(tv, getAssets());
                    if(tv.getBackground()!=null) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
                    else tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
                }
            }
			
		});
		
		TextView desc = (TextView) view.findViewById(R.id.text_desc);
		Font.applyFormStyle(desc, getAssets());
		
		return view;
	}

	@Override
	protected View getFooterView() 
	{
		View view = getLayoutInflater().inflate(R.layout.footer_kpsp_conclusion, null);
		hitungButton = (ImageButton) view.findViewById(R.id.logButton);
		menuButton = (ImageButton) view.findViewById(R.id.gugusButton);
		
		hitungButton.setImageResource(R.drawable.nutrition_hitung_button);
		menuButton.setImageResource(R.drawable.nutrition_menu_button);
		
		hitungButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected void initData() 
	{
		ChildDAO childDao = new ChildDAO(this);
        // A missing extra yields -1. If no child comes back, onViewCreated only skips filling the
        // header.
        int childId = getIntent().getIntExtra("child.id", -1);
        
        child = childDao.findOne(childId);
	}

	@Override
	protected void onViewCreated() 
	{
		nameTextView.setTypeface(Font.get(getAssets(), Font.GOTHAM_BOLD), Typeface.BOLD);
		nameTextView.setTextColor(0xFF655D50);
		
		// The view fields come from getContentView. If any of them, or the child, is null, the
		// header keeps its layout defaults.
		if(child != null && nameTextView != null && genderImageView != null && photoThumbImageView != null)
		{
			setName(child.getFormattedName());
			setGender(child.getGender());
			setPhoto(child.getImageUrlThumb());
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Only the menu button is handled. The child's id is forwarded under the same "child.id"
		// key that initData reads.
		if(v.equals(menuButton))
		{
			Intent i = new Intent(this, NutritionMenuActivity.class);
	        i.putExtra("child.id", child.getId());

	        startActivity(i);
	        Transition.goForward(this);
		}
	}
	
	public void setName(String name)
	{
		nameTextView.setText(name);
	}
	
	public void setGender(String gender)
	{	
		// Any value other than exactly "male" or "female", including other casings, clears the
		// icon.
		if(gender.equals("male"))
			genderImageView.setImageResource(R.drawable.symbol_male);
		else if(gender.equals("female"))
			genderImageView.setImageResource(R.drawable.symbol_female);
		else
			genderImageView.setImageBitmap(null);
	}
	
	public void setPhoto(String photoUrl)
	{		
		// An empty URL skips loading, so the view keeps its layout image and the rounding callback
		// never runs.
		if(!photoUrl.equals("")){
			photoThumbImageView.setImageUrl(photoUrl, onThumbnailLoaded);
		}
	}

}
