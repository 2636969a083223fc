/*
 * Checks that Experiment.getChosenVariant answers the chosenVariant stored in
 * "dtc2_experiments.json" at launch, and "0" for a name not in its arr list.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;

import in.mellavo.GameSpecific;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {

    @Test
    public void chosenVariantIsTheStoredOneAndZeroForAnUnknownExperiment() {
        // Storage must be initialised before the save, because the save happens before the app is
        // launched.
        GameSpecific.initLocalStorage(RuntimeEnvironment.getApplication());
        GameSpecific.saveToLocalStorage("dtc2_experiments.json",
                "{\"arr\":[{\"expName\":\"hint_price\",\"chosenVariant\":\"2\"}]}");
        AnalyticsTest.start();

        assertEquals("2", Experiment.getChosenVariant("hint_price"));
        assertEquals("0", Experiment.getChosenVariant("no_such_exp"));
    }
}
