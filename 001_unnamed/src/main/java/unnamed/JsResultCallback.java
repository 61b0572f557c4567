/*
 * onReceiveValue runs once the page has answered. It overwrites the view's jsResult, so only the
 * latest answer is kept.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.lanrino.ioioscript.WebViewIF;

// Keeps the page's answer to evaluated JavaScript
public final class JsResultCallback implements ValueCallback<String> {
    private WebViewIF view;

    public JsResultCallback(WebViewIF webViewIF, String sync) {
        this.view = webViewIF;
    }

    public final void onReceiveValue(String value) {
        this.view.jsResult = value;
    }
}
