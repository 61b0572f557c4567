/*
 * Puts loadUrl inside a Runnable, so a worker can post the load to the UI thread's handler.
 */
package unnamed;

import android.webkit.WebView;

import com.lanrino.ioioscript.WebViewIF;

public final class LoadRunnable implements Runnable {
    private String url;
    private WebView view;

    public LoadRunnable(WebViewIF webViewIF, WebView webView, String url) {
        this.view = webView;
        this.url = url;
    }

    public final void run() {
        this.view.loadUrl(this.url);
    }
}
