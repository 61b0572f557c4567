/*
 * Loads an image into an image view off the main thread and then runs the view's script callback.
 * A shared counter on IOIOScript caps concurrent loads at three, so other instances of this task
 * act as one pool. The task never fails loudly: every error is logged, and the pending-load count
 * is lowered either way.
 */
package unnamed;

import android.util.Log;

import com.lanrino.ioioscript.IOIOScript;
import com.lanrino.ioioscript.ImageViewIF;

public final class AsyncImageTask implements Runnable {
    private String callback;
    private int flags;
    private ImageViewIF imageView;
    private int mode;
    private float pivotX;
    private float pivotY;
    private String url;

    public AsyncImageTask(ImageViewIF imageViewIF, String url, float pivotX, float pivotY, int flags, int mode, String callback) {
        this.imageView = imageViewIF;
        this.url = url;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.flags = flags;
        this.mode = mode;
        this.callback = callback;
    }

    public final void run() {
        try {
            // wait until fewer than three images are loading
            while (true) {
                // The check and the increment happen under one class lock, so two tasks cannot
                // both see two running loads and both start, making four.
                synchronized (IOIOScript.class) {
                    if (IOIOScript.runningImageLoads < 3) {
                        IOIOScript.runningImageLoads++;
                        break;
                    }
                }
                Thread.sleep(10);
            }
            // The finally releases the slot even when setImage throws, so a failed load never
            // holds one of the three slots for good.
            try {
                this.imageView.setImage(this.url, null, null, this.pivotX, this.pivotY, this.flags, this.mode, this.callback, true);
            } finally {
                synchronized (IOIOScript.class) {
                    IOIOScript.runningImageLoads--;
                }
            }
            // The callback read here is the view's own field, not the task's callback argument, so
            // it runs only if setImage left one on the view.
            if (this.imageView.callback != null) {
                ImageViewIF.getScript(this.imageView).runJavascript(this.imageView.callback + "(_map[\\\"" + this.imageView.id + "\\\"])");
            }
        } catch (Exception e) {
            Log.e(ImageViewIF.TAG, "Failed to set image async", e);
        }
        // This runs after the catch, so the pending count drops on success, on failure and on
        // interruption during the wait.
        IOIOScript.pendingImageLoads--;
    }
}
