/*
 * onCreate binds the form, styles it and applies any prefill extras. A click on the register
 * button runs the Saripaar rules, and FormValidation calls register() only when all of them pass.
 * register() shows a progress dialog and calls MommychiAPI.register. The handler dismisses that
 * dialog on both outcomes. On success it stores the credential and hands off to goToNext. Back
 * leaves with the backward transition, which matches the forward one LandingPageActivity uses to
 * open this screen.
 */
package belrinia.mommychi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.models.Mom;
import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Pabrik;
import app.utils.Transition;
import app.utils.Util;
import app.webservices.MommychiAPI;
import app.webservices.RegisterResponseHandler;

import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import lib.session.SessionLib;

/**
 * Registration with name, email and password. A successful registration is stored as the session,
 * the same way a login is, and opens the profile form for a mom without a birth date, otherwise
 * the main screen. The "name" and "email" extras, sent for a Facebook account that is not yet
 * registered, prefill the form.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The order values run from 1 to 8 across the four fields, so the rules are checked from the
	 * name field down to the confirmation field.
	 */
	@Required(order = 1, messageResId = R.string.validation_required)
	private EditText nameEditText;

	@Required(order = 2, messageResId = R.string.validation_required)
	@Email(order = 3, messageResId = R.string.validation_email)
	private EditText emailEditText;

	@Required(order = 4, messageResId = R.string.validation_required)
	@Password(order = 5, messageResId = R.string.validation_required)
	@TextRule(order = 6, minLength = 6, messageResId = R.string.validation_password_length)
	private EditText passwordEditText;

	@Required(order = 7, messageResId = R.string.validation_required)
	@ConfirmPassword(order = 8, messageResId = R.string.validation_password_confirm)
	private EditText confirmPasswordEditText;

	private Button registerButton;

	private FormValidation formValidation = new FormValidation(
			new FormValidation.SuccessHandler() {
				@Override
				public void onValidationSucceeded() {
					register();
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		nameEditText = (EditText) findViewById(R.id.nameEditText);
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		confirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);

		Util.iterateViewGroup((ViewGroup) findViewById(R.id.form), new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				// Button is a TextView subclass, so without this check the register button would
				// also get the form style before its own button style.
				if (view != registerButton && view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});
		Font.applyTitleFont((TextView) findViewById(R.id.titleTextView), getAssets());
		Font.applyDrButton(registerButton, getAssets());

		// Each extra is applied on its own, so a missing one just leaves that field empty for the
		// user to fill in.
		if (getIntent().getStringExtra("name") != null) {
			nameEditText.setText(getIntent().getStringExtra("name"));
		}
		if (getIntent().getStringExtra("email") != null) {
			emailEditText.setText(getIntent().getStringExtra("email"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			Validator validator = new Validator(this);
			validator.setValidationListener(formValidation);
			validator.validate();
		}
	}

	private void register() {
		// The dialog is final so that both handler callbacks can dismiss it.
		final ProgressDialog progress = Pabrik.createProgressDialog(this, R.string.msg_registering);
		progress.show();
		// The arguments go in the order email, password, name, which is not the order of the
		// form's fields.
		MommychiAPI.register(emailEditText.getText().toString(), passwordEditText.getText().toString(),
				nameEditText.getText().toString(), new RegisterResponseHandler() {
					@Override
					public void onSuccess(Mom mom, String appToken) {
						progress.dismiss();
						// The credential pairs the returned Mom with the app token, and is stored
						// before navigating so the next screen finds a session.
						SessionLib.setCredential(RegisterActivity.this, new SessionLib.Credential(mom, appToken));
						goToNext(mom);
					}

					@Override
					public void onError(String message) {
						// On error the form stays filled in, so the user can fix it and register
						// again.
						progress.dismiss();
						Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * The login screen below is cleared, as it has nothing left to do once the session is stored.
	 */
	private void goToNext(Mom mom) {
		// Both null and an empty string count as no birth date. For example, a tanggalLahir of ""
		// leads to ProfileActivity, while any non-empty value leads to MainActivity.
		Class<?> next = (mom.getTanggalLahir() != null && !mom.getTanggalLahir().equals(""))
				? MainActivity.class : ProfileActivity.class;
		Intent intent = new Intent(this, next);
		// NEW_TASK together with CLEAR_TASK starts the next screen as the only activity of a fresh
		// task, so Back from it cannot return to registration.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		Transition.goForward(this);
		finish();
	}

	@Override
	public void onBackPressed() {
		// finish() comes before the backward transition, which pairs with the goForward used when
		// this screen was opened.
		finish();
		Transition.goBack(this);
	}
}
