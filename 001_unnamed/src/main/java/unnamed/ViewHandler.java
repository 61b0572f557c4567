/*
 * Only onPageFinished is overridden. It sets the view's navigating field to true each time a page
 * finishes loading, and everything else keeps WebViewClient's defaults.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrino.ioioscript.WebViewIF;

// The WebViewClient of a WebViewIF
public final class ViewHandler extends WebViewClient {
    private WebViewIF view;

    public ViewHandler(WebViewIF webViewIF) {
        this.view = webViewIF;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.view.navigating = true;
    }
}
