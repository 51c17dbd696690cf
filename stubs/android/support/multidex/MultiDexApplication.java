// Stand-in: MultiDexApplication. The JVM and current Android load every dex themselves, so this is
// a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
