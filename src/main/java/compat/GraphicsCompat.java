/*
 * Static one-line wrappers around graphics and autofill framework members, each added to the
 * platform in API level 26, so a caller must check the SDK level before calling any of them.
 */
package compat;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;
import android.view.autofill.AutofillManager;

public final class GraphicsCompat {
    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    public static AutofillManager.AutofillCallback toAutofillCallback(Object obj) {
        // Throws ClassCastException when obj is not an AutofillCallback.
        return (AutofillManager.AutofillCallback) obj;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }
}
