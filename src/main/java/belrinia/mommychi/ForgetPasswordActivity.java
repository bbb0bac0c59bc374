/*
 * Clicking send validates the email field and, only when every rule passes, calls send(). send()
 * posts the address with a progress dialog shown, and closes that dialog on both outcomes. A
 * failure keeps the screen open, so the address can be corrected and sent again. The form's text
 * views get the form font, and the send button gets the button font.
 */
package belrinia.mommychi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.PostForgetPassword;

import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import belrinia.mommychi.base.BaseActivity;

/**
 * Asks the server to reset the password of the account with the given email. On success the
 * server's answer is the only result, so the screen closes with a notice.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Saripaar runs the rules by their order values, so an empty field gets the "required" message
	 * before the email format is checked.
	 */
	@Required(order = 1, messageResId = R.string.validation_required)
	@Email(order = 2, messageResId = R.string.validation_email)
	private EditText emailEditText;

	private Button sendButton;

	/**
	 * send() is only reached through this handler, which runs once all annotated rules have
	 * passed.
	 */
	private FormValidation formValidation = new FormValidation(
			new FormValidation.SuccessHandler() {
				@Override
				public void onValidationSucceeded() {
					send();
				}
			});

	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.activity_forget_password);
	}

	@Override
	protected boolean useSearchButton() {
		return false;
	}

	@Override
	protected View getContentView() {
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.content_forget_password, null);
		emailEditText = (EditText) view.findViewById(R.id.emailEditText);
		sendButton = (Button) view.findViewById(R.id.sendButton);
		sendButton.setOnClickListener(this);

		Util.iterateViewGroup(view, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				// Button is a subclass of TextView, so without this exclusion the send button
				// would get the form style as well as the button style set below.
				if (view != sendButton && view instanceof TextView) {
					Font.applyFormStyle((TextView) view, getAssets());
				}
			}
		});
		Font.applyDrButton(sendButton, getAssets());
		return view;
	}

	@Override
	protected void onViewCreated() {
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			// A new Validator is built on each click, bound to this activity, whose annotated
			// fields it reads.
			Validator validator = new Validator(this);
			validator.setValidationListener(formValidation);
			validator.validate();
		}
	}

	private void send() {
		showProgress(R.string.msg_loading_data);
		new PostForgetPassword(emailEditText.getText().toString(),
				new MommychiRequest.Handler<String>(null) {
					@Override
					public void onSuccess(String result) {
						// The progress dialog is dismissed in both callbacks, so no outcome leaves
						// it on screen.
						dismissProgress();
						Toast.makeText(ForgetPasswordActivity.this, R.string.msg_forget_password_sent,
								Toast.LENGTH_LONG).show();
						finish();
					}

					@Override
					public void onFailure(String message) {
						dismissProgress();
						// The activity is not finished here, unlike on success, and the failure
						// message is shown as it arrives.
						Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_LONG).show();
					}
				}).send();
	}
}
