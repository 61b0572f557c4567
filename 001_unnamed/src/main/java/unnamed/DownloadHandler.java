/*
 * WebView download listener that turns each download request into a DownloadManager job. The file
 * lands in the public Downloads folder, and the user is told when it finishes.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.DownloadListener;

import com.lanrino.ioioscript.IOIOScript;

public final class DownloadHandler implements DownloadListener {
    private IOIOScript script;

    public DownloadHandler(IOIOScript ioioScript) {
        this.script = ioioScript;
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (DebugConfig.enabled) {
            Log.d(IOIOScript.TAG, "Downloading file: " + url);
        }
        if (DebugConfig.enabled) {
            Log.d(IOIOScript.TAG, "  contentDisposition: " + contentDisposition);
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (contentDisposition != null && contentDisposition.indexOf("=") != -1) {
            // The header name is used only when the URL part has no dot. For example, "get?id=5"
            // with header attachment; filename="a.pdf" takes the text after the first "=", and the
            // quotes are stripped, giving "a.pdf".
            if (!fileName.contains(".")) {
                fileName = contentDisposition.split("=")[1];
            }
            fileName = fileName.replace("\"", "");
        }
        // Drops any directory parts left in the name, so the destination always sits directly in
        // Downloads.
        fileName = baseName(fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) this.script.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Returns the text after the last forward or back slash, or the whole name if it has none;
     * "x/y\\z.txt" gives "z.txt".
     */
    private static String baseName(String name) {
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep >= 0 ? name.substring(sep + 1) : name;
    }
}
