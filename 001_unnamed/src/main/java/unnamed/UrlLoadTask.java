/*
 * Loads a URL into the host browser once the host is ready, wrapping it in the owner's prefix and
 * suffix; calls made before ready are dropped.
 */
package unnamed;

final class UrlLoadTask implements Runnable {
    private OsUtil owner;
    private String url;

    UrlLoadTask(OsUtil osUtil, String url) {
        this.owner = osUtil;
        this.url = url;
    }

    public final void run() {
        if (this.owner.host.ready) {
            this.owner.host.browser.loadUrl(this.owner.urlPrefix + this.url + this.owner.urlSuffix);
        }
    }
}
