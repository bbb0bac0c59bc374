/*
 * Drives the login, registration, Facebook and password-reset screens against the test server,
 * starting each case from a fresh launch. Helpers fill fields and press buttons the way a user
 * would. Accounts prepares existing accounts through the app's own API calls, and the tests log
 * out afterwards so the launch leads to the login screen. Each test then checks the next screen,
 * the field errors, the server's toast text and whether SessionLib reports a login.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.models.Child;
import app.models.dao.ChildDAO;
import app.models.dao.MomDAO;
import app.webservices.endpoints.PostChild;
import lib.session.SessionLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register, log in by email or Facebook, and ask for a password reset, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Launches the app and starts the screen the launch leads to, which must be the login screen;
     * callers therefore log out first, or have no account signed in.
     */
    static Activity loginScreen() throws Exception {
        Activity login = Host.next(Host.launch());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /**
     * Returns the same activity so a caller can pass it straight to Host.next; the fields are
     * overwritten on each call, so one screen can serve several attempts.
     */
    static Activity submit(Activity login, String email, String password) {
        field(login, R.id.emailEditText).setText(email);
        field(login, R.id.passwordEditText).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /**
     * Waits until some toast exists, because the answer to a server call arrives after the click
     * returns.
     */
    private static String toast() {
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Stores an unborn child on the server only, through the app's PostChild, without the local
     * ChildDAO copy that Accounts.addChild also makes.
     */
    private static void addFetus(SessionLib.Credential credential, String name) {
        Child c = new Child();
        c.setChildType("fetus");
        c.setName(name);
        c.setIdFetus(-1);
        Accounts.<Child>send(h -> new PostChild(credential, c, null, h));
    }

    private static Activity registerScreen(Activity login) throws Exception {
        login.findViewById(R.id.registerButton).performClick();
        Activity reg = Host.next(login);
        assertEquals(RegisterActivity.class, reg.getClass());
        return reg;
    }

    /**
     * Presses register after filling all four fields, so each call validates the whole form again.
     */
    private static void fillRegister(Activity reg, String name, String email, String password, String confirm) {
        field(reg, R.id.nameEditText).setText(name);
        field(reg, R.id.emailEditText).setText(email);
        field(reg, R.id.passwordEditText).setText(password);
        field(reg, R.id.confirmPasswordEditText).setText(confirm);
        reg.findViewById(R.id.registerButton).performClick();
    }

    @Test
    public void registersAndOpensTheProfileForm() throws Exception {
        // A successful registration opens the profile form prefilled with the registered name and
        // stores both the session and the mother's record.
        Activity reg = registerScreen(loginScreen());
        fillRegister(reg, "Ibu Ani", "ani@example.com", "rahasia1", "rahasia1");
        Activity next = Host.next(reg);
        assertEquals(ProfileActivity.class, next.getClass());
        assertEquals("Ibu Ani", field(next, R.id.nameEditText).getText().toString());
        assertTrue(SessionLib.isLogin(next));
        assertEquals("ani@example.com", MomDAO.get(next).getEmail());
    }

    @Test
    public void registrationRefusesAMismatchAndATakenEmail() throws Exception {
        // The address is registered first and the session dropped, so the later attempt with it
        // must be refused by the server, not by the form.
        Accounts.signIn("taken@example.com");
        App.logout(App.getContext());
        Activity reg = registerScreen(loginScreen());
        // The mismatched confirmation is caught locally and shown as an error on the confirm
        // field.
        fillRegister(reg, "Ibu B", "baru@example.com", "rahasia1", "rahasia2");
        assertEquals(reg.getString(R.string.validation_password_confirm), field(reg, R.id.confirmPasswordEditText).getError().toString());
        fillRegister(reg, "Ibu B", "taken@example.com", "rahasia1", "rahasia1");
        assertEquals("Email sudah terdaftar", toast());
        assertFalse(SessionLib.isLogin(reg));
    }

    @Test
    public void logsInByEmailAndLoadsTheChildren() throws Exception {
        SessionLib.Credential credential = Accounts.signIn("budi@example.com");
        addFetus(credential, "Janin Satu");
        addFetus(credential, "Janin Dua");
        App.logout(App.getContext());
        // With the local children cleared, the two fetuses found afterwards must have been loaded
        // by the login, in the order they were posted.
        new ChildDAO(App.getContext()).truncate();
        Activity login = submit(loginScreen(), "budi@example.com", "secret1");
        Activity next = Host.next(login);
        assertEquals(ProfileActivity.class, next.getClass());
        assertEquals(credential.getIdMom(), SessionLib.getCredential(next).getIdMom());
        assertEquals(2, new ChildDAO(next).findByType("fetus").size());
        assertEquals("Janin Dua", new ChildDAO(next).findByType("fetus").get(1).getName());
    }

    @Test
    public void loginChecksItsFieldsAndTheServerAnswer() throws Exception {
        Accounts.signIn("citra@example.com");
        App.logout(App.getContext());
        // An empty email stops at the form with a required-field error. A wrong password brings
        // the server's message and no session. An unknown email leads on to registration with the
        // address carried over.
        Activity login = submit(loginScreen(), "", "secret1");
        assertEquals(login.getString(R.string.validation_required), field(login, R.id.emailEditText).getError().toString());
        submit(login, "citra@example.com", "salah99");
        assertEquals("Email atau password salah", toast());
        assertFalse(SessionLib.isLogin(login));
        submit(login, "belum@example.com", "secret1");
        Activity reg = Host.next(login);
        assertEquals(RegisterActivity.class, reg.getClass());
        assertEquals("belum@example.com", field(reg, R.id.emailEditText).getText().toString());
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        Activity login = loginScreen();
        try {
            // openForTest opens a Facebook session for the given user; the finally block clears
            // the active session so it cannot carry into later tests.
            Session.openForTest(new GraphUser("fb-1001", "Ibu Dewi", "dewi@example.com"));
            Activity next = Host.next(login);
            assertEquals(ProfileActivity.class, next.getClass());
            assertEquals("Ibu Dewi", field(next, R.id.nameEditText).getText().toString());
            assertEquals("dewi@example.com", MomDAO.get(next).getEmail());
            assertTrue(SessionLib.isLogin(next));
        } finally {
            Session.setActiveSession(null);
        }
    }

    @Test
    public void facebookWithoutEmailOffersRegistration() throws Exception {
        Activity login = loginScreen();
        try {
            // With no email from Facebook, the app asks in a dialog instead of logging in;
            // accepting it opens registration and still leaves no session.
            Session.openForTest(new GraphUser("fb-1002", "Ibu Eka", null));
            Host.loop();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(RegisterActivity.class, Host.next(login).getClass());
            assertFalse(SessionLib.isLogin(login));
        } finally {
            Session.setActiveSession(null);
        }
    }

    @Test
    public void sendsThePasswordReset() throws Exception {
        Accounts.signIn("fitri@example.com");
        App.logout(App.getContext());
        Activity login = loginScreen();
        login.findViewById(R.id.forgetPasswordTextView).performClick();
        Activity forget = Host.next(login);
        field(forget, R.id.emailEditText).setText("fitri@example.com");
        forget.findViewById(R.id.sendButton).performClick();
        // The reset screen finishes only after the server answers, so the test waits on
        // isFinishing before reading the confirmation toast.
        Host.waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.msg_forget_password_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordResetChecksTheEmail() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.forgetPasswordTextView).performClick();
        Activity forget = Host.next(login);
        // A malformed address fails locally; an address the server does not know brings its
        // message and keeps the screen open.
        field(forget, R.id.emailEditText).setText("bukan-email");
        forget.findViewById(R.id.sendButton).performClick();
        assertEquals(forget.getString(R.string.validation_email), field(forget, R.id.emailEditText).getError().toString());
        field(forget, R.id.emailEditText).setText("asing@example.com");
        forget.findViewById(R.id.sendButton).performClick();
        assertEquals("Email tidak terdaftar", toast());
        assertFalse(forget.isFinishing());
    }
}
