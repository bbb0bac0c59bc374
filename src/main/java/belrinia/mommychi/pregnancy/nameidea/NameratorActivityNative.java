/*
 * A form that takes the two name fields and a boy or girl choice, asks the GetNamerator service
 * for suggestions, and opens NameratorResultActivity with them. onViewCreated prefills the fields
 * from the stored Mom and selects boy. The two gender buttons swap their images and set
 * isBoySelected, and the footer's getNameButton runs loadContent. Each result is serialized to a
 * JSON string and passed in a String array extra "namerator", along with a "gender" extra.
 */
package belrinia.mommychi.pregnancy.nameidea;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.BabyNamerator;
import app.models.Mom;
import app.models.dao.MomDAO;
import app.utils.Font;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetNamerator;

import com.google.gson.Gson;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;

public class NameratorActivityNative extends BaseActivity implements View.OnClickListener {

	private TextView labelNamaAyah;
	private TextView labelNamaIbu;
	private TextView labelJenisKelamin;
	private EditText textNamaAyah;
	private EditText textNamaIbu;
	private ImageButton boyButton;
	private ImageButton girlButton;
	private ImageButton getNameButton;
	
	/**
	 * Set to true in onViewCreated and toggled by the gender buttons. It is read both when
	 * building the request and again when the result is passed on.
	 */
	private boolean isBoySelected;

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_namerator);
	}
	
	@Override
	protected Theme getPageTheme() {
		return Theme.PREGNANCY;
	}
	
	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.content_pregnancy_namerator, null);
		
		labelNamaAyah = (TextView)view.findViewById(R.id.labelNamaAyah);
		Font.applyTitleFont(labelNamaAyah, getAssets());
		
		labelNamaIbu = (TextView)view.findViewById(R.id.labelNamaIbu);
		Font.applyTitleFont(labelNamaIbu, getAssets());
		
		labelJenisKelamin = (TextView)view.findViewById(R.id.labelJenisKelamin);
		Font.applyTitleFont(labelJenisKelamin, getAssets());
		
		textNamaAyah = (EditText)view.findViewById(R.id.textNamaAyah);
		Font.applyFormStyle(textNamaAyah, getAssets());
		
		textNamaIbu = (EditText)view.findViewById(R.id.textNamaIbu);
		Font.applyFormStyle(textNamaIbu, getAssets());
		
		boyButton = (ImageButton)view.findViewById(R.id.buttonBoy);
		boyButton.setOnClickListener(this);
		
		girlButton = (ImageButton)view.findViewById(R.id.buttonGirl);
		girlButton.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * getNameButton is bound here, in the footer rather than the content view, and onClick matches
	 * against this field.
	 */
	@Override
	protected View getFooterView() {
		View view = getLayoutInflater().inflate(R.layout.footer_pregnancy_namerator, null);
		
		getNameButton = (ImageButton)view.findViewById(R.id.getNameButton);
		getNameButton.setOnClickListener(this);
		
		return view;
	}
	
	protected void loadContent() {
		if(Util.isNetworkAvailable(this)) {
			showProgress(R.string.msg_loading_data);
			
			// The field texts are read when the button is tapped; the textNamaIbu value goes first
			// and the textNamaAyah value second.
			new GetNamerator(textNamaIbu.getText().toString(), textNamaAyah.getText().toString(), 
					isBoySelected ? "male" : "female", new MommychiRequest.Handler<ArrayList<BabyNamerator>>(this) {

				@Override
				public void onSuccess(ArrayList<BabyNamerator> result) {
					// Slots past result.size() stay null; three results, for example, leave
					// indexes 3 and 4 null.
					String[] res = new String[5];
					for(int i = 0; i < result.size(); i++) {
						// Each suggestion travels as a Gson JSON string, so the receiving activity
						// has to parse it back.
						res[i] = new Gson().toJson(result.get(i));
					}
					dismissProgress();
					goToResult(res);
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(NameratorActivityNative.this, message, Toast.LENGTH_SHORT).show();
					dismissProgress();
					// A failed request closes the form.
					finish();
				}
			}).send();
		} else {
			// Without a network the form stays open, so the user can retry.
			String message = "Tidak terdapat koneksi internet";
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the bound fields.
		if(v == boyButton) {
			boyButton.setImageResource(R.drawable.namerator_boy_button_selected);
			girlButton.setImageResource(R.drawable.namerator_girl_button_unselected);
			
			isBoySelected = true;
		} else if(v == girlButton) {
			girlButton.setImageResource(R.drawable.namerator_girl_button_selected);
			boyButton.setImageResource(R.drawable.namerator_boy_button_unselected);
			
			isBoySelected = false;
		} else if(v == getNameButton) {
			loadContent();
		}
	}
	
	private void goToResult(String[] res) {
		Intent intent = new Intent(this, NameratorResultActivity.class);
		intent.putExtra("namerator", res);
		// The gender is taken from isBoySelected at the moment the result arrives.
		intent.putExtra("gender", isBoySelected ? "male" : "female");
		startActivity(intent);
		Transition.goForward(this);
	}

	@Override
	protected void onViewCreated() {
		// Boy is the default, matching the selected images set below.
		isBoySelected = true;
		
		// Prefills both name fields from the stored Mom, and the user can edit them before
		// requesting.
		Mom mom = MomDAO.get(getApplicationContext());
		
		textNamaIbu.setText(mom.getName());
		textNamaAyah.setText(mom.getNamaAyah());
		
		boyButton.setImageResource(R.drawable.namerator_boy_button_selected);
		girlButton.setImageResource(R.drawable.namerator_girl_button_unselected);
	}
}
