package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtil {

    public static int resolveColor(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    public static String getThemeString(Context context, int attrRes) {
        TypedValue typedvalue = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, typedvalue, true);
        return (String) typedvalue.string;
    }

    public static int withAlpha(int baseColor, float alpha) {
        int originalAlpha = Color.alpha(baseColor);
        int adjustAmount = Math.round((float) originalAlpha * alpha);
        return Color.argb(adjustAmount, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    public static Drawable getThemeDrawable(Context context, int attrRes) {
        return resolveThemeDrawable(context, attrRes, null);
    }

    public static int getThemeDimension(Context context, int attrRes) {
        return getThemeDimensionPixelSize(context, attrRes, -1);
    }

    public static boolean getThemeBoolean(Context context, int attrRes) {
        return resolveThemeBoolean(context, attrRes, false);
    }

    public static int getHintColor(Context context) {
        int textColor = getThemeColor(context, android.R.attr.textColorPrimary);
        int hintBaseColor = ThemeUtil.isColorLight(textColor) ? Color.BLACK : Color.WHITE;
        return ThemeUtil.withAlpha(hintBaseColor, 0.3f);
    }

    public static <T> boolean contains(T needle, T[] haystack) {
        if (haystack == null || haystack.length == 0) {
            return false;
        }
        for (T hay : haystack) {
            if (hay.equals(needle)) {
                return true;
            }
        }
        return false;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private static int getThemeDimensionPixelSize(Context context, int attr, int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            int dimensionPixelSize = a.getDimensionPixelSize(0, def);
            return dimensionPixelSize;
        } finally {
            a.recycle();
        }
    }

    private static Drawable resolveThemeDrawable(Context context, int resid, Drawable def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resid});
        try {
            Drawable d = a.getDrawable(0);
            if (d == null && def != null) {
                return def;
            }
            return d;
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, int attr) {
        return getThemeColorOrDefault(context, attr, 0);
    }

    public static boolean isColorLight(int color) {
        return 1.0 - (((((double) Color.red(color)) * 0.299d) + (((double) Color.green(color)) * 0.587d)) + (((double) Color.blue(color)) * 0.114d)) / 255.0d >= 0.5d;
    }

    public static boolean resolveThemeBoolean(Context context, int resid, boolean def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resid});
        try {
            boolean z = a.getBoolean(0, def);
            return z;
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColorOrDefault(Context context, int attr, int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            int i = a.getColor(0, def);
            return i;
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList resolveThemeColorStateList(Context context, int resAttr, ColorStateList def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resAttr});
        try {
            TypedValue value = a.peekValue(0);
            if (value == null) {
                return def;
            }
            // a plain color value rather than a color state list resource
            if (value.type >= 28 && value.type <= 31) {
                return createColorStateList(context, value.data);
            }
            ColorStateList stateList = a.getColorStateList(0);
            if (stateList != null) {
                return stateList;
            }
            return def;
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList createColorStateList(Context context, int selectedColor) {
        int primary = getThemeColor(context, android.R.attr.textColorPrimary);
        if (selectedColor != 0) {
            primary = selectedColor;
        }
        return new ColorStateList(new int[][]{new int[]{-16842910}, new int[0]}, new int[]{withAlpha(primary, 0.4f), primary});
    }

    public static void showSoftInput(DialogInterface __dialog, final MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) __dialog;
        if (dialog.getInputEditText() != null) {
            dialog.getInputEditText().post(new Runnable() {
                @Override
                public void run() {
                    dialog.getInputEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(dialog.getInputEditText(), 1);
                    }
                }
            });
        }
    }

    public static void hideSoftInput(DialogInterface __dialog, MaterialDialog.Builder builder) {
        MaterialDialog dialog = (MaterialDialog) __dialog;
        if (dialog.getInputEditText() != null) {
            InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService("input_method");
            if (imm != null) {
                View focusedView = dialog.getCurrentFocus();
                IBinder windowToken = focusedView != null ? focusedView.getWindowToken() : dialog.getView().getWindowToken();
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    private static int gravityToInt(GravityEnum gravity) {
        switch (gravity) {
            case END:
                return 2;
            case CENTER:
                return 1;
            default:
                return 0;
        }
    }

    public static GravityEnum resolveThemeGravity(Context context, int attr, GravityEnum default_) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            switch (a.getInt(0, gravityToInt(default_))) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }
}
