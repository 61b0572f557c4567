/*
 * onReceiveValue stores the answer before counting down, so a thread returning from latch.await
 * can read view.jsResult. run and the callback both need the UI thread, so the latch must not be
 * awaited there.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.lanrino.ioioscript.WebViewIF;

import java.util.concurrent.CountDownLatch;

// Evaluates JavaScript on the UI thread and opens the latch once the page has answered
public final class SyncEvaluateRunnable implements Runnable, ValueCallback<String> {
    private CountDownLatch latch;
    private String script;
    private WebViewIF view;

    public SyncEvaluateRunnable(WebViewIF webViewIF, String script, CountDownLatch latch) {
        this.view = webViewIF;
        this.script = script;
        this.latch = latch;
    }

    public final void run() {
        this.view.evaluateJavascript(this.script, this);
    }

    public final void onReceiveValue(String value) {
        this.view.jsResult = value;
        this.latch.countDown();
    }
}
