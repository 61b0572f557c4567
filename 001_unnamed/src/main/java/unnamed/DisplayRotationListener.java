/*
 * Display listener that redraws the script's screen when a display changes. Only the changed event
 * acts; additions and removals are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

import com.lanrino.ioioscript.IOIOScript;

public final class DisplayRotationListener implements DisplayManager.DisplayListener {
    private IOIOScript script;

    public DisplayRotationListener(IOIOScript ioioScript) {
        this.script = ioioScript;
    }

    public final void onDisplayAdded(int displayId) {
    }

    public final void onDisplayChanged(int displayId) {
        // Acts only with the "detect180" option, since a 180-degree turn keeps the size and may
        // not trigger a normal layout refresh.
        if (this.script.options.contains("detect180")) {
            this.script.refreshScreen();
        }
    }

    public final void onDisplayRemoved(int displayId) {
    }
}
