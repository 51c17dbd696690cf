package com.bralerix.ui.activity;

import android.support.v4.app.Fragment;

/**
 * A page of the app: a fragment that names itself.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Each page returns its own name; there is no default.
     */
    public abstract String getPageName();
}
