package belrinia.mommychi;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.android.providers.calendar.CalendarProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Robolectric plays here: the API server replacement on this machine, the
 * launcher activity from the manifest, the screens that each screen starts, and the main loop.
 */
public final class Host {
    private static ApiServer server;

    private Host() {}

    /** Starts the API replacement once, and points the app's BASE_URL setting at it. */
    public static synchronized void startServer() {
        if (server == null && System.getProperty("mommychi.api") == null) {
            server = ApiServer.start(0);
            System.setProperty("mommychi.api", "http://localhost:" + server.getPort() + "/");
        }
    }

    /** The manifest's launcher activity, started as the launcher starts it, on a device with a calendar. */
    public static Activity launch() throws ClassNotFoundException {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(CalendarContract.AUTHORITY);
        if (client == null) {
            Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        } else {
            client.release();
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A screen that finishes in onCreate goes no further, as on a device.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        loop();
        return controller.get();
    }

    /** Runs the main loop until the condition holds, letting time pass for delayed posts. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        loop();
    }

    public static void loop() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the next screen that this screen or the app started, or null. */
    public static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until this screen starts another one, and starts that one. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextIntent(from)) != null);
        return start(found[0]);
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
