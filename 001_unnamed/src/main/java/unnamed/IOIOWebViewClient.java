/*
 * WebView client that routes page errors, HTTP authentication, TLS errors and link clicks through
 * the owning IOIOScript. It uses that object's stored credentials, options and navigator to decide
 * each case.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrino.ioioscript.IOIOScript;

public final class IOIOWebViewClient extends WebViewClient {
    private IOIOScript script;

    public IOIOWebViewClient(IOIOScript ioioScript) {
        this.script = ioioScript;
    }

    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Any load error is shown to the user as an alert with the error text and the title
        // "Error".
        this.script.showAlert(description, "Error");
    }

    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // Answers the challenge with the stored user and password whenever a user is set; without
        // one the request is cancelled rather than left waiting.
        if (IOIOScript.getAuthUser(this.script) != null) {
            httpAuthHandler.proceed(IOIOScript.getAuthUser(this.script), IOIOScript.getAuthPassword(this.script));
        } else {
            httpAuthHandler.cancel();
        }
    }

    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Certificate errors stop the load unless the script's options contain "ignoresslerrors".
        if (this.script.options.contains("ignoresslerrors")) {
            sslErrorHandler.proceed();
        } else {
            sslErrorHandler.cancel();
        }
    }

    /**
     * Returning false lets the WebView load the URL itself. When interception is off, every link
     * behaves normally.
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!IOIOScript.isUrlInterceptEnabled(this.script)) {
            return false;
        }
        try {
            // The prefix test matches both http and https, so web links open in an external viewer
            // and all other schemes go to the app's navigator.
            if (url.startsWith("http")) {
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                this.script.app.navigator.open(url, null, null);
            }
        } catch (Exception e) {
            // If launching fails, the WebView is left to load the URL itself instead.
            return false;
        }
        return true;
    }
}
