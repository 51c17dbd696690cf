// Stand-in: the support library's FragmentActivity, a framework Activity whose support fragments
// are kept by the framework's FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Each call gives a new wrapper; the library returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
