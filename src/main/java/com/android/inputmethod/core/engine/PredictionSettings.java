/*
 * Reports whether the contacts dictionary setting is on, reading it from the settings service
 * through ServiceManager on each call.
 */
package com.android.inputmethod.core.engine;

import com.bralerix.inputmethod.keyboard.settings.KeyboardSettings;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;

public class PredictionSettings {
    public boolean isEnabled() {
        return ((KeyboardSettings) ServiceManager.get(ServiceType.SERVICE_SETTING)).isContactsDictEnabled();
    }
}
