/*
 * Each call builds a new GradientDrawable, so changing one returned drawable leaves the others
 * alone. A radius of 0 gives square corners.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableFactory {

    public static Drawable createBackground(int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
