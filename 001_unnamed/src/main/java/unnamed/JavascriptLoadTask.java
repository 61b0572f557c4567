/*
 * Runs script text by loading it as a "javascript:" URL in the owner's WebView.
 */
package unnamed;

final class JavascriptLoadTask implements Runnable {
    private String js;
    private OsUtil owner;

    JavascriptLoadTask(OsUtil osUtil, String js) {
        this.owner = osUtil;
        this.js = js;
    }

    public final void run() {
        this.owner.script.webView.loadUrl("javascript:" + this.js);
    }
}
