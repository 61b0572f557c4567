/*
 * Puts invalidate inside a Runnable, so a worker thread can post the redraw request to the UI
 * thread.
 */
package unnamed;

import com.lanrino.ioioscript.WebViewIF;

public final class RefreshRunnable implements Runnable {
    private WebViewIF view;

    public RefreshRunnable(WebViewIF webViewIF) {
        this.view = webViewIF;
    }

    public final void run() {
        this.view.invalidate();
    }
}
