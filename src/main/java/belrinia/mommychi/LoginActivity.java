/*
 * Hosts the login screen. The fragment collects email or Facebook credentials and calls
 * onCredentialReady, which posts them to the login endpoint. On success the credential is stored
 * in the session and the children list is fetched. The children are saved through the DAO and as
 * UD_Child records, and the mom's data then decides between the main screen and the profile
 * screen. Each network stage shows its own progress dialog, and every callback of that stage
 * dismisses it. Analytics sessions open in onStart and close in onStop, which also runs a
 * notification task.
 */
package belrinia.mommychi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import app.models.Child;
import app.models.Mom;
import app.models.dao.ChildDAO;
import app.models.db.UD_Child;
import app.utils.Pabrik;
import app.utils.Transition;
import app.webservices.LoginData;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetChildren;
import app.webservices.endpoints.PostLogin;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import belrinia.mommychi.base.OnTokenInvalidListener;
import belrinia.mommychi.landing.LandingPageActivity;
import belrinia.mommychi.notification.NotificationTask;

import lib.session.SessionLib;

public class LoginActivity extends FragmentActivity implements
		LoginFragment.Listener, OnTokenInvalidListener, PostLogin.AccountNotRegisteredListener {

	public static final String TAG = "Login";

	/**
	 * Created on first launch. After recreation the fragment manager restores it, so it is looked
	 * up instead of being added again.
	 */
	private LoginFragment loginFragment;
	private ChildDAO childDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		childDAO = new ChildDAO(this);

		// A stored session jumps straight to the main screen and finishes this activity.
		if (SessionLib.isLogin(this)) {
			goToMain();
		}

		// Adding the fragment only when there is no saved state stops a second login fragment from
		// stacking in the content container.
		if (savedInstanceState == null) {
			loginFragment = LoginFragment.newInstance(this);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, loginFragment).commit();
		} else {
			loginFragment = (LoginFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
		}

	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
	    super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
		FlurryAgent.onEndSession(this);

		// Runs on every stop, including when the user moves on to another screen.
		new NotificationTask(this).run();
	}

	@Override
	public void onCredentialReady(LoginData loginData) {
		Log.d("Login.LoginData", loginData.toString());
		ProgressDialog progress;
		progress = Pabrik.createProgressDialog(LoginActivity.this);
		progress.setMessage("Logging in to Mommychi...");
		Log.d("LOGIN", "masuk on credentialready");
		progress.show();
		Log.d("Login", "progress show");
		// Each of the handler's three outcomes dismisses the dialog. Only onSuccess continues the
		// flow; failure toasts the message, and the pending case just closes the dialog. This
		// activity is also passed in as the not-registered listener, so an unknown account leads
		// to onAccountNotRegistered.
		new PostLogin(loginData, new PostLogin.LoginHandler(this) {
			public void onSuccess(Mom mom, String appToken) {
				progress.dismiss();
				Log.d("LOGIN", "masuk on success");
				Log.d("Login", "on success");
				onLoginSuccess(mom, appToken);
			}
			public void onFailure(String message) {
				progress.dismiss();
				Log.d("LOGIN", "masuk on failure");
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}

			public void onSuccessPending() {
				Log.d("LOGIN", "masuk on pending");
				progress.dismiss();
			}
		}, this).send();
		Log.d("Login", "after send");
	}

	/**
	 * The credential is saved before the children request because that request is built from the
	 * same credential.
	 */
	private void onLoginSuccess(final Mom mom, String appToken) {

		final SessionLib.Credential credential = new SessionLib.Credential(mom, appToken);
		SessionLib.setCredential(this, credential);

		final ProgressDialog progress = Pabrik
				.createProgressDialog(LoginActivity.this);
		progress.setMessage("Loading mom data...");
		progress.show();

		Log.i("Login", "Loading children data");

		new GetChildren(credential, null,
				new MommychiRequest.Handler<ArrayList<Child>>(this) {
					public void onSuccess(ArrayList<Child> children) {
						// Truncating first replaces the stored list rather than merging into it,
						// so children missing from the response are removed locally.
						childDAO.truncate();
						childDAO.insert(children);
						progress.dismiss();
						
						// Each child is also saved as a UD_Child record, in addition to the DAO
						// insert above.
						for(Child c : children){
							UD_Child udChild = new UD_Child(c);
							udChild.save();
						}
						
						onDataLoadingFinished(mom);
						FlurryAgent.logEvent("Main_Login");
						
					}
					public void onFailure(String message) {
						progress.dismiss();
						Log.e("Login", "Error getting children data");
						Toast.makeText(LoginActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				}).send();

	}

	private void onDataLoadingFinished(Mom mom) {
		// A null or empty value from getTanggalLahir sends the user to the profile screen. Any
		// other value goes to the main screen.
		if(mom.getTanggalLahir() != null && !mom.getTanggalLahir().equals(""))
			goToMain();
		else
			goToProfile();
	}

	private void goToProfile(){
		Intent intent = new Intent(this, ProfileActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
	
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	@Override
	public void onRegistrationRequested() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		Transition.goForward(this);
	}

	@Override
	public void onPasswordResetRequested() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
		Transition.goForward(this);
	}

	@Override
	public void onBackToLanding() {
		Intent intent = new Intent(this, LandingPageActivity.class);
		// These two flags start the landing page in a new task and clear the current one, so
		// pressing back there can't return to this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		Transition.goForward(this);
	}

	@Override
	public void onBackPressed() {
		Transition.goBack(this);
		
		finish();
	}

	@Override
	public void onTokenInvalid() {
		// On an invalid token the session is cleared and a new login screen replaces this one,
		// animated as a backward move.
		App.logout(this);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		Transition.goBack(this);
		finish();
	}
	
	@Override
	public void onAccountNotRegistered(String msg, String name, String email) {	
		// The name and email reported by the login call are passed as extras under "name" and
		// "email".
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("email", email);
		startActivity(intent);
	}

	@Override
	public void onInformationClicked() {
		Intent intent = new Intent(this, InformationActivity.class);
		startActivity(intent);
	}

}
