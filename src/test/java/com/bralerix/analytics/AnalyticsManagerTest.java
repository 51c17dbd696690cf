package com.bralerix.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bralerix.AppTestBase;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceManager;
import com.bralerix.inputmethod.keyboard.service.loader.ServiceType;
import com.bralerix.inputmethod.keyboard.settings.CrashReporter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Events as the keyboard logs them: to Firebase at once, to Answers once the crash reporter has started. */
public class AnalyticsManagerTest extends AppTestBase {

    /**
     * Matches by prefix, so whatever follows the given text in a log line doesn't matter.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEventReachesFirebaseAndAnswers() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("pressed", true);
        bundle.putInt("count", 2);
        bundle.putStringArray("dropped", new String[] {"a"});
        AnalyticsManager.getInstance().logEventWithFlags("keyboard_emoji_enter", bundle, 2 | 4);
        assertTrue(logged("FirebaseAnalytics", "keyboard_emoji_enter"));

        // The crash reporter keeps what comes before its delayed start.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceManager.<CrashReporter>get(ServiceType.SERVICE_FABRIC).start();
        // The closing brace after count shows that only the boolean and the int reach Answers. The
        // string array doesn't.
        assertTrue(logged("Answers", "keyboard_emoji_enter{pressed=true, count=2}"));
    }
}
