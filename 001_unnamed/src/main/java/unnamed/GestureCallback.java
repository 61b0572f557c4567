/*
 * Each onScroll gets the distance moved since the previous scroll event, so scrolling by it keeps
 * the page under the finger. The int cast drops fractions, and returning true consumes the event.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanrino.ioioscript.WebViewIF;

// With padscroll, drags scroll the page
public final class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    private WebViewIF view;

    public GestureCallback(WebViewIF webViewIF) {
        this.view = webViewIF;
    }

    @Override
    public final boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        this.view.scrollBy((int) distanceX, (int) distanceY);
        return true;
    }
}
