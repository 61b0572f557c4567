/*
 * Global layout listener that watches two things after each layout pass. It reports soft keyboard
 * show and hide changes to the script's keyboard callback. When screen-size watching is on, it
 * refreshes the screen after the visible window area changes size.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.lanrino.ioioscript.ChromeClient;
import com.lanrino.ioioscript.IOIOScript;

public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private IOIOScript script;

    public LayoutChangeListener(IOIOScript ioioScript) {
        this.script = ioioScript;
    }

    public final void onGlobalLayout() {
        if (this.script.keyboardCallback != null) {
            boolean visible = FileUtil.isKeyboardVisible(this.script.rootView);
            // The callback runs only when visibility flips, so repeated layouts with the keyboard
            // still open do not call it again.
            if (visible != this.script.keyboardVisible) {
                this.script.execute(this.script.keyboardCallback + "(" + visible + ")", this.script.webView);
            }
            this.script.keyboardVisible = visible;
        }
        if (ChromeClient.watchScreenSize) {
            Rect rect = new Rect();
            this.script.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The first frame is only recorded, since there is nothing to compare it with. Later
            // frames refresh only on a change of width or height; a shift in position alone is
            // ignored.
            if (IOIOScript.lastDisplayFrame != null && (rect.width() != IOIOScript.lastDisplayFrame.width() || rect.height() != IOIOScript.lastDisplayFrame.height())) {
                this.script.refreshScreen();
                this.script.OnDebug("Screen size Changed!");
            }
            IOIOScript.lastDisplayFrame = rect;
        }
    }
}
