/*
 * Tests runtime values that AnalyticsTest.start loads from wf_runtime.json in local storage.
 * Stored keys return their values. A missing key returns null for a string and 0 for an int, and
 * each such lookup records one exception in Crashlytics. Unreadable JSON on a later start leaves
 * the earlier values in place.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.mellavo.GameSpecific;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PSRuntimeTest {

    @Test
    public void storedKeysAnswerAndMissingOnesFallBack() {
        GameSpecific.initLocalStorage(RuntimeEnvironment.getApplication());
        GameSpecific.saveToLocalStorage("wf_runtime.json", "{\"bonus_word\":\"STAR\",\"max_hints\":4}");
        AnalyticsTest.start();
        // Counts the exceptions already recorded, so the check below counts only the two
        // missing-key lookups.
        int reported = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();

        assertEquals("STAR", PSRuntime.getRawRuntimeString("bonus_word"));
        assertEquals(4, PSRuntime.getRawRuntimeInt("max_hints"));
        assertNull(PSRuntime.getRawRuntimeString("no_such_key"));
        assertEquals(0, PSRuntime.getRawRuntimeInt("no_such_key"));
        assertEquals(reported + 2, FirebaseCrashlytics.getInstance().getRecordedExceptions().size());
    }

    @Test
    public void unreadableRuntimeKeepsTheLastLoadedValues() {
        GameSpecific.initLocalStorage(RuntimeEnvironment.getApplication());
        GameSpecific.saveToLocalStorage("wf_runtime.json", "{\"level_cap\":90}");
        AnalyticsTest.start();
        // Overwrites storage with invalid JSON and starts again; level_cap must still read 90 from
        // the first load.
        GameSpecific.saveToLocalStorage("wf_runtime.json", "not json");
        AnalyticsTest.start();

        assertEquals(90, PSRuntime.getRawRuntimeInt("level_cap"));
    }
}
