/*
 * Main-thread job that puts a new bitmap into an image view. It reapplies the view's display
 * matrix and then records the view's computed width and height.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lanrino.ioioscript.ImageViewIF;

public final class ImageBitmapUpdater implements Runnable {
    private Bitmap bitmap;
    private ImageViewIF imageView;

    public ImageBitmapUpdater(ImageViewIF imageViewIF, Bitmap bitmap) {
        this.imageView = imageViewIF;
        this.bitmap = bitmap;
    }

    public final void run() {
        this.imageView.setImageBitmap(this.bitmap);
        this.imageView.setImageMatrix(ImageViewIF.getDisplayMatrix(this.imageView));
        // The size is stored after the bitmap and matrix are set, so the computed size reflects
        // the new image.
        ImageViewIF.storeSize(this.imageView, this.imageView.computeWidth(), this.imageView.computeHeight());
    }
}
