/*
 * Tests the launch popups served by the test server. Each launch starts PopupService; the test
 * runs that service by hand and opens the activity it starts. The first popup opens the main
 * screen, the second opens its web page, and a popup reopened from its intent only closes. When no
 * popup is left, the launch logs null under the popup tag and starts no service.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import app.models.db.PopupLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Launches the app, runs the PopupService that the splash starts and shows the popup it starts. */
    private static Activity popup(ShadowApplication app) throws Exception {
        Host.next(Host.launch());
        // The splash starts the service asynchronously, so the test waits for it. Robolectric only
        // records started services, so the test then builds and runs the service itself.
        Host.waitFor(() -> app.peekNextStartedService() != null);
        Intent start = app.getNextStartedService();
        PopupService service = Robolectric.buildService(PopupService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        Intent[] shown = new Intent[1];
        // The assignment inside the condition keeps the started activity's intent once it appears.
        Host.waitFor(() -> (shown[0] = shadowOf(service).getNextStartedActivity()) != null);
        return Host.start(shown[0]);
    }

    @Test
    public void eachPopupShowsOnceAndItsButtonsOpenTheirTargets() throws Exception {
        Accounts.signIn("popup1@example.com");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Activity first = popup(app);
        assertTrue(((ImageView) first.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // Showing the popup marks it as shown in PopupLog.
        assertTrue(PopupLog.getPopUp(1).isShowed);
        first.findViewById(R.id.image).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        Activity second = popup(app);
        second.findViewById(R.id.image).performClick();
        assertEquals(System.getProperty("mommychi.api") + "webview/jadwalImunisasi?type=mobile&lang=id",
                shadowOf(second).getNextStartedActivity().getDataString());

        // Restarting the second popup's intent reopens it; closing finishes it without starting
        // anything.
        Activity again = Host.start(second.getIntent());
        again.findViewById(R.id.close_button).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        Host.next(Host.launch());
        Host.waitFor(() -> ShadowLog.getLogsForTag("popup").stream().anyMatch(l -> l.msg.equals("null")));
        assertNull(app.getNextStartedService());
    }
}
