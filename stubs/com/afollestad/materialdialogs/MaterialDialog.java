// Stand-in: material-dialogs' MaterialDialog, a framework Dialog over a plain content frame
// (this stand-in builds no input field).
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialDialog extends Dialog {
    private final View view;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        view = new FrameLayout(builder.context);
        setContentView(view);
    }

    public View getView() {
        return view;
    }

    /**
     * Always null here; the library returns the field of a dialog built with input.
     */
    public EditText getInputEditText() {
        return null;
    }

    public static class Builder {
        protected final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }
    }
}
