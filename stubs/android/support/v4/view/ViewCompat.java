// Stand-in: the support library's ViewCompat, handing on to the framework's View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    /**
     * Unlike the library, there is no check for a platform without setElevation.
     */
    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
