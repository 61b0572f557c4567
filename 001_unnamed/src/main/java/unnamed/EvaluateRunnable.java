/*
 * A javascript: url runs the code in the current page but returns no value, so callers get no
 * result. Like any WebView call, run must happen on the UI thread.
 */
package unnamed;

import android.webkit.WebView;

import com.lanrino.ioioscript.WebViewIF;

// Runs JavaScript as a javascript: url, for hosts without evaluateJavascript
public final class EvaluateRunnable implements Runnable {
    private String js;
    private WebView view;

    public EvaluateRunnable(WebViewIF webViewIF, WebView webView, String js) {
        this.view = webView;
        this.js = js;
    }

    public final void run() {
        this.view.loadUrl("javascript:" + this.js);
    }
}
