/*
 * Static bitmap and drawable helpers: detecting image files by their leading bytes, blurring
 * through RenderScript with a scaling fallback, decoding and tinting resources, padding an image
 * onto a colored canvas, and writing bitmaps to disk as PNG. Most methods catch Throwable, request
 * a garbage collection on OutOfMemoryError, and return null, false or the input instead of
 * throwing, so callers must check the result. The tinting path shares one lazily created Paint
 * held in a static field.
 */
package com.bralerix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String TAG = LogUtils.createTag("BitmapUtils");

    /**
     * Created once by getPaint and shared by all callers, so a setting such as the color filter
     * applied by tintResource stays on it for the next user.
     */
    private static Paint paint;

    /**
     * @return If the image type is valid return image type, else return -1.
     */
    public static int detectImageType(File file) {
        if (file == null || !file.exists()) {
            return -1;
        }
        // Only the first four bytes are read. Their hex string is tested against fixed signatures
        // in order, and the first match decides the returned code.
        byte[] b = new byte[4];
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // A short read leaves the remaining bytes of the array at zero.
            is.read(b, 0, b.length);

            String fileType = HashNames.hex(b).toUpperCase();
            if (fileType.contains("FFD8FF")) {
                return 1;
            }
            if (fileType.contains("89504E47")) {
                return 3;
            }
            if (fileType.contains("47494638")) {
                return 2;
            }
            if (fileType.contains("424D")) {
                return 4;
            }
            if (fileType.contains("00000020")) {
                return 5;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including the early returns inside the try.
            FileUtils.closeQuietly(is);
        }
        return -1;
    }

    public static Bitmap blurBitmap(Context ctx, Bitmap src, float radius) {
        if (src.isRecycled()) {
            return null;
        }
        // Caps the radius at 25: 40 becomes 25, while 10 stays 10.
        radius = radius > 25 ? 25 : radius;
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            // The blur writes into a mutable copy, so src is left unchanged when the blur
            // succeeds.
            Bitmap bitmap = src.copy(src.getConfig(), true);
            rs = RenderScript.create(ctx);
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            // Blurs from input into output; the next line copies the result back into the copy.
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (Throwable ignored) {
            if (ignored instanceof OutOfMemoryError) {
                System.gc();
            }
            if (LogUtils.isLoggable(TAG)) {
                Log.v(TAG, "getBlurBmp failed in renderscript");
            }
            LogUtils.logThrowable(ignored);
            // fall back to a plain scale when renderscript is unavailable
            float scale = 2.0f / radius;
            try {
                Bitmap bitmap = scaleBitmap(src, scale, scale);
                return bitmap;
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    System.gc();
                }
                LogUtils.logThrowable(e);
            }
        } finally {
            if (script != null) {
                script.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        // Reached only when both the blur and the scaled fallback failed; the original bitmap is
        // then returned.
        return src;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        // An id of 0 is treated as no resource.
        if (res == null || id == 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        return bitmap;
    }

    public final static Bitmap tintResource(Resources res, int id, int overlay) {
        Bitmap source = null;
        source = decodeResource(res, id);
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = getPaint();
            // LightingColorFilter multiplies each RGB channel of the source by the overlay's
            // matching channel, and the paint alpha is set to the overlay's alpha, so a
            // half-transparent overlay draws the source at half opacity.
            paint.setColorFilter(new LightingColorFilter(overlay, 1));
            paint.setAlpha(Color.alpha(overlay));
            canvas.drawBitmap(source, 0, 0, paint);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        // Null when the output bitmap could not be allocated.
        return bmp;
    }

    /**
     * Scales the whole bitmap with filtering; factors below 1 shrink it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * synchronized so that concurrent first calls create only one Paint.
     */
    public static synchronized Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }
        return paint;
    }

    /**
     * Returns the loaded drawable tinted, or null when the context is null or loading threw.
     */
    public static Drawable getTintedDrawable(Context context, int id, int overlay) {
        Drawable drawable = null;
        if (context == null) {
            return null;
        }
        try {
            drawable = context.getResources().getDrawable(id);
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
        drawable = tintDrawable(drawable, overlay);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int overlay) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();
        PorterDuff.Mode overlayMode = PorterDuff.Mode.SRC_ATOP;
        // SRC_ATOP paints the overlay color only where the drawable is not transparent.
        drawable.setColorFilter(overlay, overlayMode);
        return drawable;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // ignore
        }
    }

    public static void replaceTransparentBackground(final String src, String dst, int color) throws Exception {
        // Does nothing when either path is empty, the source file is missing or the destination
        // already exists, so an earlier result is never overwritten.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst) || !new File(src).exists() || new File(dst).exists()) {
            return;
        }

        try {

            Bitmap source = BitmapFactory.decodeFile(src);
            // Adds a 32-pixel border on each side: a 100x50 source yields a 164x114 image, with
            // the source drawn at offset (32, 32) over the fill color.
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth() + 64, source.getHeight() + 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(color);
            canvas.drawBitmap(source, 32, 32, new Paint());
            saveBitmap(bitmap, dst);

            if (source != null && !source.isRecycled()) {
                source.recycle();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            // Any Exception, including one caused by a null source after a failed decode, surfaces
            // as this generic Exception, while an OutOfMemoryError is swallowed instead.
            throw new Exception("replaceTransparent error");

        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String dst) {

        if (bitmap == null || TextUtils.isEmpty(dst)) {
            return false;
        }

        FileOutputStream out = null;
        boolean ret = false;
        try {
            File file = new File(dst);
            // Makes sure the file exists before the output stream opens it.
            FileUtils.createFileIfMissing(file);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            ret = true;
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                System.gc();
            }
        } finally {
            closeQuietly(out);
        }
        // True once compress returns without throwing.
        return ret;
    }
}
