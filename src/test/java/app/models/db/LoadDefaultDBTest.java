/*
 * Runs the master-data load against Robolectric's database and checks its two outcomes. Starting
 * from an empty database, every table it covers gets rows and the last-update log records the
 * asset's stamp. A table whose logged stamp is already newer is skipped, while the other tables
 * still load.
 */
package app.models.db;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash screen's background load of the master data from the assets. */
@RunWith(RobolectricTestRunner.class)
public class LoadDefaultDBTest {

    @Test
    public void fillsEachTableFromItsAsset() {
        LogLastUpdateStatic.loadDefaultDB(RuntimeEnvironment.getApplication());
        for (int count : counts()) assertTrue(count > 0);
        assertEquals("2015-02-13 09:50:17", LogLastUpdateStatic.getLastUpdate(LogLastUpdateStatic.KEY_DM_GUGUS_TUGAS));
    }

    @Test
    public void leavesAloneATableWhoseStampIsCurrent() {
        // A stored stamp later than the asset's marks this table as current, so loadDefaultDB must
        // leave it empty.
        new LogLastUpdateStatic(LogLastUpdateStatic.KEY_DM_DENVER_SCORE_REMARKS, "2099-01-01 00:00:00").save();
        LogLastUpdateStatic.loadDefaultDB(RuntimeEnvironment.getApplication());
        assertEquals(0, new Select().from(DM_DenverScoreRemarks.class).count());
        assertTrue(new Select().from(DM_DenverStimulasi.class).count() > 0);
    }

    /**
     * Row counts of the six master tables in a fixed order, for the check that each table was
     * filled.
     */
    private static int[] counts() {
        return new int[] {
            new Select().from(DM_DenverScoreRemarks.class).count(),
            new Select().from(DM_DenverStimulasi.class).count(),
            new Select().from(DM_GugusTugas.class).count(),
            new Select().from(DM_GugusTugasBulan.class).count(),
            new Select().from(DM_NutriTarget.class).count(),
            new Select().from(DM_NutrisiInfo.class).count()
        };
    }
}
