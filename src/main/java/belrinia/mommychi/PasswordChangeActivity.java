/*
 * Password change form: getContentView and getFooterView inflate the fields and buttons, and Save
 * runs Saripaar validation over the annotated EditTexts. Only when every rule passes does
 * formValidation call save, which posts the stored email with the old and new passwords through
 * PostPasswordChange. A progress indicator covers the request; success closes the screen with a
 * confirmation toast, while failure shows the returned message and leaves the form open for
 * another try.
 */
package belrinia.mommychi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Mom;
import app.models.dao.MomDAO;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostPasswordChange;

import com.loopj.android.image.SmartImageView;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import belrinia.mommychi.base.BaseActivity;

public class PasswordChangeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton saveButton, cancelButton;
	private SmartImageView profileImageView;

	/**
	 * The order values 0 to 5 set the sequence in which Saripaar checks the rules across these
	 * three fields.
	 */
	@Required(order = 0, messageResId = R.string.validation_required)
	private EditText oldPasswordEditText;

	@Required(messageResId = R.string.validation_required, order = 1)
	@Password(order = 2, messageResId = R.string.validation_required)
	@TextRule(order = 3, minLength = 6, message = "Minimal 6 karakter")
	private EditText newPasswordEditText;

	@Required(order = 4, messageResId = R.string.validation_required)
	@ConfirmPassword(order = 5, message = "Password harus sama")
	private EditText confirmPasswordEditText;

	/**
	 * Validation success is the only path to save(); this class reacts to no other validation
	 * outcome.
	 */
	private FormValidation formValidation = new FormValidation(
			new FormValidation.SuccessHandler() {
				@Override
				public void onValidationSucceeded() {
					save();
				}
			});

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected boolean useHeader() {
		return false;
	}

	@Override
	protected View getContentView() {
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(
				R.layout.content_password_change, null);
		profileImageView = (SmartImageView) view
				.findViewById(R.id.profileImageView);

		oldPasswordEditText = (EditText) view
				.findViewById(R.id.oldPasswordEditText);
		newPasswordEditText = (EditText) view
				.findViewById(R.id.newPasswordEditText);
		confirmPasswordEditText = (EditText) view
				.findViewById(R.id.confirmPasswordEditText);
		final TextView titleTextView = (TextView) view
				.findViewById(R.id.titleTextView);

		// Form style goes to every TextView in the tree, EditTexts included since they extend
		// TextView; the title font is set afterwards so it replaces the form style on
		// titleTextView.
		Util.iterateViewGroup(view, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				if (view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});

		Font.applyTitleFont(titleTextView, getAssets());

		return view;
	}

	@Override
	protected View getFooterView() {
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(
				R.layout.footer_password_change, null);
		saveButton = (ImageButton) view.findViewById(R.id.saveButton);
		cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		return view;
	}

	@Override
	protected void onViewCreated() {
		// Uses profileImageView, so it depends on getContentView having run first.
		profileImageView.setImageUrl(MomDAO.get(this).getImageUrl());
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			Validator validator = new Validator(this);
			validator.setValidationListener(formValidation);
			validator.validate();

		} else if (v == cancelButton) {
			finish();
		}
	}

	private void save() {
		final Mom mom = MomDAO.get(this);
		showProgress(R.string.msg_saving_data);
		// The email comes from the stored Mom, not from the form; the old and new passwords are
		// sent as typed.
		new PostPasswordChange(mom.getEmail(), oldPasswordEditText.getText()
				.toString(), newPasswordEditText.getText().toString(),
				new MommychiRequest.Handler<String>(null) {
					@Override
					public void onSuccess(String result) {
						Toast.makeText(PasswordChangeActivity.this,
								"Password telah diganti", Toast.LENGTH_LONG)
								.show();
						dismissProgress();
						finish();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(PasswordChangeActivity.this, message,
								Toast.LENGTH_LONG).show();
						dismissProgress();
					}
				}).send();
	}
}
