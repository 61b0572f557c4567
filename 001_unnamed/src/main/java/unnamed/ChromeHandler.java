/*
 * Overrides nothing, so WebChromeClient's default handling of dialogs, titles and progress
 * applies.
 */
package unnamed;

import android.webkit.WebChromeClient;

import com.lanrino.ioioscript.WebViewIF;

// The WebChromeClient of a WebViewIF
public final class ChromeHandler extends WebChromeClient {
    public WebViewIF webView;
    public String tag;

    public ChromeHandler(WebViewIF webViewIF) {
    }
}
