/*
 * Runs a script string in the owner's WebView through evaluateJavascript and ignores the result.
 */
package unnamed;

final class JavascriptEvalTask implements Runnable {
    private OsUtil owner;
    private String script;

    JavascriptEvalTask(OsUtil osUtil, String script) {
        this.owner = osUtil;
        this.script = script;
    }

    public final void run() {
        this.owner.script.webView.evaluateJavascript(this.script, null);
    }
}
