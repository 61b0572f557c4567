/*
 * Supplies inline images for HTML rendered into text views. Each image is loaded by name through
 * FileUtil from the given source and sized to match the text's paint. The image height follows the
 * height of a lowercase "x", and the width keeps the image's aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;

public final class HtmlImageGetter implements Html.ImageGetter {
    private static String tag = "Nxt";
    private Context context;
    private Paint paint;
    /**
     * Whole-number multiplier applied to the computed image bounds; it defaults to 1 unless the
     * four-argument constructor sets it.
     */
    private int scale;
    private String source;

    public HtmlImageGetter(Context context, Paint paint, String source) {
        this.scale = 1;
        this.context = context;
        this.paint = paint;
        this.source = source;
    }

    public HtmlImageGetter(Context context, Paint paint, String source, int scale) {
        this.scale = 1;
        this.context = context;
        this.paint = paint;
        this.source = source;
        this.scale = scale;
    }

    /**
     * Returns null when loading or measuring throws, after logging the error.
     */
    public final Drawable getDrawable(String name) {
        try {
            BitmapDrawable drawable = FileUtil.loadBitmapDrawable(this.context, name, this.source);
            Rect rect = new Rect();
            TextPaint textPaint = new TextPaint(this.paint);
            // Measures "x" with a copy of the paint, so the measurement never changes the caller's
            // paint. The rect's top is negative because it lies above the baseline.
            textPaint.getTextBounds("x", 0, 1, rect);
            if (DebugConfig.enabled) {
                Log.d(tag, "getTextSize-> " + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
            }
            float intrinsicWidth = drawable.getIntrinsicWidth();
            float intrinsicHeight = drawable.getIntrinsicHeight();
            float aspect = intrinsicWidth / intrinsicHeight;
            // size the image relative to the height of an "x" in the text paint
            Rect bounds = new Rect();
            bounds.left = 0;
            // Example: if "x" measures top -20 and height 20, with scale 1 and a 2:1 image, top is
            // -10 and bottom is 40. The right edge is 2 times (40 plus 10), giving 100, so the
            // width also counts the raised top.
            bounds.top = rect.top / 2;
            bounds.bottom = (rect.height() * 2) * this.scale;
            bounds.right = (int) (aspect * (rect.height() * 2 + Math.abs(rect.top / 2)) * this.scale);
            drawable.setBounds(bounds);
            return drawable;
        } catch (Exception e) {
            Log.e(tag, "Failed to load html image", e);
            return null;
        }
    }
}
