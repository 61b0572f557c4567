/*
 * Returning true marks the long press as consumed, so no context menu or other long-press handling
 * follows.
 */
package unnamed;

import android.view.View;

import com.lanrino.ioioscript.WebViewIF;

// With nolongtouch, long presses are taken here and go no further
public final class LongClickListener implements View.OnLongClickListener {

    public LongClickListener(WebViewIF webViewIF) {
    }

    public final boolean onLongClick(View view) {
        return true;
    }
}
