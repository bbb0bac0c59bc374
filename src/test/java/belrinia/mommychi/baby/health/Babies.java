package belrinia.mommychi.baby.health;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import app.models.Child;
import app.webservices.endpoints.PostChild;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;
import lib.session.SessionLib;

import org.robolectric.util.ReflectionHelpers;


/** A signed-in mother with one baby posted through the app's own PostChild and kept as BabyFormActivity keeps it. */
final class Babies {
    private Babies() {}

    static Child baby(String email, String gender, String birthdate) {
        SessionLib.Credential credential = Accounts.signIn(email);
        Child child = new Child();
        child.setChildType("baby");
        child.setName("Bayi " + email);
        child.setNickname("Bayi");
        child.setGender(gender);
        child.setBirthDate(birthdate);
        child.setDayOfBirth("Senin");
        child.setTimeOfBirth("08:00:00");
        child.setPlaceOfBirth("Bandung");
        child.setIdFetus(-1);
        return Accounts.addChild(credential, child);
    }

    /** From the launcher to the baby's menu: main screen, baby list, first baby. */
    static Activity menu() throws Exception {
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.babyButton).performClick();
        Activity list = Host.next(main);
        return item(list, 0);
    }

    /** Taps row pos of the screen's list and starts the screen it opens. */
    static Activity item(Activity list, int pos) throws Exception {
        ListView lv = list.findViewById(R.id.listView);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
        return Host.next(list);
    }

    /** Waits until the screen's progress dialog (BaseActivity.showProgress) is gone. */
    static Activity loaded(Activity a) {
        Host.waitFor(() -> !((Dialog) ReflectionHelpers.getField(a, "mProgressDialog")).isShowing());
        return a;
    }

    static Activity click(Activity from, int id) throws Exception {
        View v = from.findViewById(id);
        v.performClick();
        return Host.next(from);
    }
}
