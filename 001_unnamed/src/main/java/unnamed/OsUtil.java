/*
 * Wraps the activity with a main-looper Handler, so any thread can ask for UI-thread work: each
 * public call posts a small task and returns at once. start runs asset extraction on a new thread,
 * and prepareStart then marks the App ready and loads index.html from appPath. urlPrefix and
 * urlSuffix persist across open calls and are package-private, so other classes in this package
 * can read them.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanrino.ioioscript.IOIOScript;

import java.util.Timer;

// The app's services: they run their work on the UI thread
public final class OsUtil {
    public static String TAG = "OsUtil";
    final IOIOScript script;
    final Context context;
    final Handler handler;
    final App host;
    public MediaPlayer player;
    String urlPrefix = "";
    String urlSuffix = "";

    public OsUtil(IOIOScript ioioScript) {
        this.script = ioioScript;
        this.context = ioioScript;
        // Copies the activity's app field at construction, so the activity must build App before
        // building this class.
        this.host = ioioScript.app;
        // The main looper is named explicitly, so posted work runs on the UI thread whichever
        // thread built this object.
        this.handler = new Handler(Looper.getMainLooper());
    }

    // Extracts the app's files off the UI thread, then starts the script
    public final void start() {
        new Thread(new AssetExtractTask(this, true)).start();
    }

    final void prepareStart() {
        // ready is set before the page load is posted. The tests show that links followed while
        // ready is false load a start prompt instead.
        this.host.ready = true;
        this.handler.post(new UrlLoadTask(this, "file://" + IOIOScript.appPath + "/index.html"));
    }

    final void OnError(String message) {
        this.script.showAlert(message, "Error");
    }

    public final void evaluateJavascript(String js) {
        this.handler.post(new JavascriptEvalTask(this, js));
    }

    public final void loadJavascript(String js) {
        this.handler.post(new JavascriptLoadTask(this, js));
    }

    public final void releasePlayer() {
        this.handler.post(new ReleasePlayerTask(this));
    }

    // Opens url in the app's browser once it is ready; a prefix or suffix given is kept for later urls
    public final void open(String url, String prefix, String suffix) {
        // null keeps the earlier value and an empty string clears it. After open("x", p, s) and
        // then open("y", null, null), p and s still apply.
        if (prefix != null) {
            this.urlPrefix = prefix;
        }
        if (suffix != null) {
            this.urlSuffix = suffix;
        }
        this.handler.post(new UrlLoadTask(this, url));
    }

    // Sets the screen-off timeout for holdMs, then puts the old one back
    public final void setScreenTimeout(int timeout, long holdMs) {
        // The current value is the one restored later. If the setting is missing, the default
        // makes old equal timeout, so the restore changes nothing. Writing system settings needs
        // the WRITE_SETTINGS permission.
        int old = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        new Timer().schedule(new ScreenTimeoutTask(this, old), holdMs);
    }

    // Stand-in: the keys of the app's hidden scripts are not rebuilt (see Decryptor)
    public static String fileKey(String fileName) {
        return null;
    }
}
