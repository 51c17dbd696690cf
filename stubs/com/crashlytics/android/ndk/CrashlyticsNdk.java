// Stand-in: Crashlytics' native crash kit. Native crashes are not reported.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
