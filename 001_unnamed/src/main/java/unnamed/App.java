/*
 * A plain holder shared by the activity's helpers. navigator is set after construction, and ready
 * is volatile, so a write on one thread is seen by reads on another without locking.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;

// The running app as its parts see it: its activity, its browser and the navigator that loads it
public final class App {
    public final Activity activity;
    public final WebView browser;
    public OsUtil navigator;
    public volatile boolean ready = false;

    public App(Activity activity, WebView browser) {
        this.activity = activity;
        this.browser = browser;
    }
}
