/*
 * Builds the login form and reports two sign-in paths to the host through Listener. For email
 * login, the annotation-driven validator checks the fields. On success the email is remembered in
 * key-value storage and an email LoginData goes to onCredentialReady. Facebook login runs through
 * the SDK session: the lifecycle helper gets the fragment's lifecycle calls, and state changes
 * reach onSessionStateChange. The first opened session triggers a "me" request, and its email,
 * name, id and token become a Facebook LoginData. Exceptions on the Facebook path clear and close
 * the session.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.Font;
import app.utils.FormValidation;
import app.utils.Util;
import app.webservices.LoginData;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.util.Arrays;

import lib.storage.KVStorage;

public class LoginFragment extends Fragment implements View.OnClickListener,
		LoginButton.OnErrorListener {

	public static final String TAG = "LoginFragment";
	/**
	 * Key under which the email is stored on each successful validation and read back to prefill
	 * the field.
	 */
	public static final String LAST_EMAIL = "last_email";

	/**
	 * The order values set the check sequence: email required, then email format, then password
	 * required.
	 */
	@Required(order = 1, messageResId = R.string.validation_required)
	@Email(order = 2, message = "Email tidak valid")
	private EditText emailEditText;
	@Required(order = 3, messageResId = R.string.validation_required)
	private EditText passwordEditText;
	private Button loginButton;
	private Button loginFbButton;
	private ImageView registerButton;
	private TextView forgetPasswordTextView;

	private Listener listener;

	private LoginButton authButton;

	private UiLifecycleHelper uiHelper;

	/**
	 * Becomes true the first time an opened session fetches user data. Later open-state callbacks
	 * then skip fetching and submitting the credentials again.
	 */
	private boolean accessGranted = false;

	private ProgressDialog dialog;

	public interface Listener {
		void onCredentialReady(LoginData loginData);

		void onRegistrationRequested();

		void onPasswordResetRequested();

		void onBackToLanding();

		void onInformationClicked();
	}

	/**
	 * The listener set here is overwritten in onAttach by the attached activity.
	 */
	public static LoginFragment newInstance(Listener listener) {
		LoginFragment fragment = new LoginFragment();
		fragment.listener = listener;
		return fragment;
	}

	private void initComponents(View view) {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Post Login...");
		dialog.setCancelable(false);
		emailEditText = (EditText) view.findViewById(R.id.emailEditText);
		passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
		loginButton = (Button) view.findViewById(R.id.loginButton);
		loginFbButton = (Button) view.findViewById(R.id.loginFbButton);
		authButton = (LoginButton) view.findViewById(R.id.authButton);
		registerButton = (ImageView) view.findViewById(R.id.registerButton);
		forgetPasswordTextView = (TextView) view
				.findViewById(R.id.forgetPasswordTextView);

		loginButton.setOnClickListener(this);
		loginFbButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPasswordTextView.setOnClickListener(this);

		authButton.setOnErrorListener(this);
		// Asks for the public profile and email permissions. The email is read later from the user
		// map.
		authButton.setReadPermissions(Arrays.asList("public_profile","email"));

		// Ties the SDK button to this fragment, so the login result returns through this
		// fragment's onActivityResult, which forwards it to the helper.
		authButton.setFragment(this);

		Util.iterateViewGroup((ViewGroup) view, new Util.ViewModifier() {
			@Override
			public void modify(View view) {
				// The register and forget-password views keep their own styling. Every other
				// TextView, including buttons and edit texts, gets the form font.
				if (!view.equals(registerButton) && !view.equals(forgetPasswordTextView) && view instanceof TextView) {
					Font.applyFormStyle(((TextView) view), getActivity().getAssets());
				}
			}
		});

		// Prefills the last saved email, or an empty string when none has been stored.
		emailEditText.setText(KVStorage.getString(getActivity(), LAST_EMAIL, ""));

		// Runs after the tree walk, so the two buttons end up with the button style rather than
		// the form style.
		Font.applyDrButton(loginButton, getActivity().getAssets());
		Font.applyDrButton(loginFbButton, getActivity().getAssets());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			 // A host that does not implement Listener fails at attach time with a
			 // ClassCastException.
			 listener = (Listener)activity;
		 } catch (ClassCastException e) {
			 throw new ClassCastException(activity.toString()
			 + " must implement ToolbarListener");
		 }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//Otomatis menentukan dari screen size smartphone nya (normal, extra-large)
		int idLayout = R.layout.activity_login;
		// Picks the layout by screen diagonal in inches. Up to 3.6 uses the small layout, above
		// 3.6 up to 3.9 uses the not-small layout, and anything larger uses the default. For
		// example, 3.7 inches selects activity_login_normal_not_small.
		if( Util.getScreenInches(getActivity()) > 3.6 && Util.getScreenInches(getActivity()) <= 3.9){
			idLayout = R.layout.activity_login_normal_not_small;
		} else if( Util.getScreenInches(getActivity()) <= 3.6){
			idLayout = R.layout.activity_login_normal_small;
		}
		
		View view = inflater.inflate(idLayout, container, false);
		initComponents(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created here with the status callback, so the lifecycle forwards and
		// session changes that follow have a target.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {

		// If the superclass call throws, a toast is shown and the rest of this method, including
		// the helper's onResume, is skipped.
		try{
			super.onResume();
		}catch(Exception e){
			Toast.makeText(getActivity(), "masuk break", Toast.LENGTH_LONG).show();
			return;
		}

		try {
			Session session = Session.getActiveSession();
	
			// A session that is already open or closed is replayed through onSessionStateChange on
			// resume. If that throws, the session is cleared as in the status callback.
			if (session != null && (session.isOpened() || session.isClosed())) {
				try{
					onSessionStateChange(session, session.getState(), null);
				}catch (Exception e) {
					Toast.makeText(getActivity(), "Maaf telah terjadi kesalahan, silakan login kembali", Toast.LENGTH_LONG).show();
	
					if(session != null){
						session.closeAndClearTokenInformation();
						session.close();
					}
					Session.setActiveSession(null);
					
					e.printStackTrace();
				}
			}
	
			// The helper's onResume, onActivityResult, onPause, onDestroy and onSaveInstanceState
			// are each called from the matching fragment callback.
			uiHelper.onResume();
		} catch(Exception e){

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * This initializer runs when the fragment is constructed, but the handler reads the fields
	 * only after validation succeeds, by which time initComponents has bound them.
	 */
	private FormValidation formValidation = new FormValidation(
			new FormValidation.SuccessHandler() {
				public void onValidationSucceeded() {

					String email = emailEditText.getText().toString();
					KVStorage.putString(getActivity(), LAST_EMAIL, email);
					LoginData.Email mailData = new LoginData.Email(email,
							passwordEditText.getText().toString());
					listener.onCredentialReady(mailData);

					Log.d("LoginFragment", "after listener");

				}
			});

	/**
	 * Wraps onSessionStateChange so that any exception clears the token, closes the session and
	 * unsets it as active.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			try{
				onSessionStateChange(session, state, exception);
			}catch (Exception e) {
				if(session != null){
					session.closeAndClearTokenInformation();
					session.close();
				}
				Session.setActiveSession(null);
				
				e.printStackTrace();
			}
		}
	};

	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) throws Exception {
		Log.d("LOGIN", "masuk on session state change" + " ; " + (accessGranted ? "true" : "false"));
		// Only the first opened state acts: it makes the session active, fetches the user and sets
		// the flag. Every other state, including opening, only logs.
		if (state.isOpened() && !accessGranted) {
			Session.setActiveSession(session);
			Log.i(TAG, "Logged in to Facebook...");
			getFacebookUserData(session);
			accessGranted = true;
		} else {
			Log.i(TAG, "Logged out from Facebook...");
		}
	}

	private void getFacebookUserData(final Session session) throws Exception{
		// request the Facebook user's data and hand it on as login credentials
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {
						Log.d("LOGIN", "masuk on completed");
						if (user != null) {
		
							try{	
								// If the user map has no "email" entry, get returns null and
								// toString throws. That exception leads to the dialog offering
								// registration or a return to the login form.
								LoginData.Facebook fbData = new LoginData.Facebook(user
										.asMap().get("email").toString(), user
										.getName(), user.getId(), session.getAccessToken());
			
								listener.onCredentialReady(fbData);
							}catch (Exception e) {
								new AlertDialog.Builder(getActivity())
								.setMessage("Login melalui Facebook mengalami gangguan, silakan pilih tombol di bawah ini untuk melanjutkan")
								.setPositiveButton("Register",
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										listener.onRegistrationRequested();
		
									}
								})
								.setNegativeButton("Login", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The negative button does nothing beyond the dialog
										// closing, leaving the form in place for another attempt.
										return;
									}
								})
								.show();
							}
						} else {
							// A null user means the request returned no profile. The active
							// session is cleared and a connection-failed toast is shown.
							Session.setActiveSession(null);
							Toast.makeText(getActivity(),
									R.string.msg_connection_failed, Toast.LENGTH_LONG).show();
						}
						
					}
				});
		request.executeAsync();
	}

	@Override
	public void onClick(View v) {
		if (v == loginFbButton) {
			Session session = Session.getActiveSession();
			// When a session is already open or closed, the user data is fetched directly.
			// Otherwise, clicking the SDK login button starts the Facebook login flow.
			if(session != null && (session.isOpened() || session.isClosed()) ){	
					Log.d("LOGIN", "masuk session tidak null");
					try{
						getFacebookUserData(session);
					}catch (Exception e) {
						if(session != null){
							session.closeAndClearTokenInformation();
							session.close();
						}
						Session.setActiveSession(null);
						
						e.printStackTrace();
					}
			}else{
				Log.d("LOGIN", "masuk session null");
				authButton.performClick();
			}
				
			Log.d("LOGIN", "masuk on click");
		} else if (v == loginButton) {
			// A new validator is created on each click and checks this fragment's annotated
			// fields. On success, formValidation passes the credentials on.
			Validator validator = new Validator(this);
			validator.setValidationListener(formValidation);
			validator.validate();
		} else if (v == registerButton) {
			listener.onRegistrationRequested();
		} else if (v == forgetPasswordTextView) {
			listener.onPasswordResetRequested();
		}
	}

	@Override
	public void onError(FacebookException error) {
		Log.e("LoginFragment.Facebook", error.getMessage());
	}

}
