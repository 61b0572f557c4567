/*
 * An index past the pointer count gives 0 instead of letting MotionEvent throw. With two fingers
 * down, getX(ev, 2) returns 0.
 */
package unnamed;

import android.view.MotionEvent;

// Touch pointers by index: 0 for a pointer that is not down
public final class PointerUtil {

    public static float getX(MotionEvent ev, int index) {
        return index < ev.getPointerCount() ? ev.getX(index) : 0;
    }

    public static float getY(MotionEvent ev, int index) {
        return index < ev.getPointerCount() ? ev.getY(index) : 0;
    }

    public static int getPointerCount(MotionEvent ev) {
        return ev.getPointerCount();
    }
}
