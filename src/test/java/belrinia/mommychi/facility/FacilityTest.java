/*
 * Tests the facility lists and their detail screens. Each list groups facilities in an expandable
 * list by initial letter, by city or by search keyword, and a child row opens a detail screen
 * whose address and phone start map and dial intents. The list helper reaches one facility type
 * through the main screen and the facility menu. The adapter is read fresh on every call, and
 * settle waits after each change that reloads the list.
 */
package belrinia.mommychi.facility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.ScrollableGroupAdapter;
import app.models.Facility;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacilityTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in and opens the list of one facility type from the main screen's facility button. */
    private static Activity list(String email, int button) throws Exception {
        Accounts.signIn(email);
        Activity main = Host.next(Host.launch());
        main.findViewById(R.id.facilityButton).performClick();
        Activity facilities = Host.next(main);
        facilities.findViewById(button).performClick();
        return Host.next(facilities);
    }

    private static ExpandableListView listView(Activity list) {
        return (ExpandableListView) list.findViewById(R.id.facilityListView);
    }

    /**
     * The adapter's generic type is erased, so this cast cannot be checked at run time.
     */
    @SuppressWarnings("unchecked")
    private static ScrollableGroupAdapter<Facility> adapter(Activity list) {
        return (ScrollableGroupAdapter<Facility>) listView(list).getExpandableListAdapter();
    }

    private static List<String> names(Activity list, int group) {
        List<String> out = new ArrayList<>();
        // The adapter is fetched again on each step, so the names always come from the list's
        // current adapter.
        for (int i = 0; i < adapter(list).getChildrenCount(group); i++) out.add(adapter(list).getChild(group, i).getName());
        return out;
    }

    /**
     * Counts the list as loaded once no dialog has been shown, or the latest one is no longer
     * showing.
     */
    private static void settle() {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void expand(Activity list, int group) {
        listView(list).expandGroup(group);
        settle();
    }

    @Test
    public void hospitalsByInitialByCityAndByKeywordOpenTheirDetail() throws Exception {
        Activity list = list("facility-list@example.com", R.id.hospitalButton);
        // The 26 groups fit one per letter from A: group 7 is H, for Harapan Bunda, and group 10
        // is K, for Kasih Ibu.
        assertEquals(26, adapter(list).getGroupCount());
        expand(list, 7);
        assertEquals(Arrays.asList("Harapan Bunda"), names(list, 7));
        expand(list, 10);
        assertEquals(Arrays.asList("Kasih Ibu"), names(list, 10));

        View content = list.findViewById(R.id.content);
        content.findViewById(R.id.sortByCityButton).performClick();
        settle();
        // Sorted by city, the group titles are lowercase city names, and Kasih Ibu falls under
        // group 1, jakarta.
        assertEquals(Arrays.asList("bandung", "jakarta"), adapter(list).getTitles());
        expand(list, 1);
        assertEquals(Arrays.asList("Kasih Ibu"), names(list, 1));
        assertTrue(content.findViewById(R.id.sortByCityButton).isSelected());

        ((EditText) content.findViewById(R.id.searchEditText)).setText("pasteur");
        content.findViewById(R.id.searchButton).performClick();
        settle();
        // A keyword search leaves only the matching initial's group, expands it and switches the
        // sort back to by name.
        assertEquals(Arrays.asList("H"), adapter(list).getTitles());
        assertTrue(listView(list).isGroupExpanded(0));
        assertTrue(content.findViewById(R.id.sortByNameButton).isSelected());

        // Flat position 1 is the first child under the expanded H group, because position 0 is
        // that group's header.
        listView(list).performItemClick(listView(list).getChildAt(1), 1, 0);
        Activity detail = Host.next(list);
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("RS Ibu dan Anak Harapan Bunda", "Jl. Pasteur No. 8",
                "Bandung", "Jawa Barat", "022-2034455", "022-2034456")));
        detail.findViewById(R.id.addressTextView).performClick();
        Intent map = Host.nextIntent(detail);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The hospital map query joins full name, city and province with spaces and is left
        // unencoded.
        assertEquals("https://maps.google.com/?q=RS Ibu dan Anak Harapan Bunda Bandung Jawa Barat", map.getDataString());
    }

    @Test
    public void detailMapsDoctorsByAddressDialsOnlyWithASimAndPharmaciesOpenNoMap() throws Exception {
        Activity list = list("facility-doctor@example.com", R.id.doctorButton);
        View content = list.findViewById(R.id.content);
        ((EditText) content.findViewById(R.id.searchEditText)).setText("dago");
        content.findViewById(R.id.searchButton).performClick();
        settle();
        listView(list).performItemClick(listView(list).getChildAt(1), 1, 0);
        Activity detail = Host.next(list);
        detail.findViewById(R.id.addressTextView).performClick();
        // For a doctor, the map query starts from the street address instead of the name.
        assertEquals("https://maps.google.com/?q=Jl. Dago No. 12 Bandung Jawa Barat", Host.nextIntent(detail).getDataString());
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE));
        // With no SIM, tapping the phone number starts nothing; once the SIM is ready, the same
        // tap opens the dialer with a tel: URI.
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        detail.findViewById(R.id.phoneTextView).performClick();
        assertNull(Host.nextIntent(detail));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        detail.findViewById(R.id.phoneTextView).performClick();
        Intent dial = Host.nextIntent(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:022-2501234", dial.getDataString());

        // A pharmacy detail is opened directly from a JSON extra holding only a full name, a short
        // name and an address, and its address tap must start no map.
        Intent i = new Intent(detail, FacilityDetailActivity.class);
        i.putExtra("facility.type.id", Facility.PHARMACY_ID);
        i.putExtra("facility.data", "{\"nama_lengkap\": \"Apotek Keluarga\", \"nama\": \"Keluarga\", \"alamat\": \"Jl. Tunjungan No. 17\"}");
        Activity pharmacy = Host.start(i);
        assertTrue(Host.texts(pharmacy).containsAll(Arrays.asList("Apotek", "Apotek Keluarga", "Jl. Tunjungan No. 17")));
        pharmacy.findViewById(R.id.addressTextView).performClick();
        assertNull(Host.nextIntent(pharmacy));
    }
}
