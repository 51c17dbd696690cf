package com.bralerix.inputmethod.keyboard.settings;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralerix.AppTestBase;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules by which the keyboard reads what the settings screens store. */
public class KeyboardSettingsTest extends AppTestBase {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void theStoredThresholdIndexGivesTheThreshold() {
        KeyboardSettings settings = ServiceManager.get(ServiceType.SERVICE_SETTING);
        String[] stored = {"0", "1", "2", "3", "4", "modest"};
        // Index 0 and anything not 1–3, even a non-number, mean off (MAX_VALUE). Index 3 accepts
        // every candidate.
        float[] thresholds = {Float.MAX_VALUE, 0.185f, 0.067f, Float.NEGATIVE_INFINITY, Float.MAX_VALUE, Float.MAX_VALUE};
        for (int i = 0; i < stored.length; i++) {
            prefs.edit().putString("auto_correction_threshold", stored[i]).commit();
            // The threshold is cached, so without this the new preference would not be read.
            settings.invalidateAutoCorrection(false);
            assertEquals(stored[i], thresholds[i], settings.getAutoCorrectionThreshold(), 0);
        }
    }
}
