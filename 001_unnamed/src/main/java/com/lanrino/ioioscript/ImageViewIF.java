/*
 * Shows a script-named image drawn through a matrix. setImageAsync counts a pending load and hands
 * the work to AsyncImageTask on a new thread. setImage decodes the file when no bitmap is given,
 * sets a translation and posts the bitmap to the UI thread through ImageBitmapUpdater. The static
 * getters give those helper tasks the view's private script and matrix. The context passed in must
 * be the IOIOScript activity.
 */
package com.lanrino.ioioscript;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import unnamed.AsyncImageTask;
import unnamed.FileUtil;
import unnamed.ImageBitmapUpdater;

// Script-facing image view
public class ImageViewIF extends ImageView implements IBase {

   public static String TAG = "ImageViewIF";

   public String id;
   public String callback;
   public int imageWidth;
   public int imageHeight;
   private IOIOScript script;
   private Matrix displayMatrix = new Matrix();

   public ImageViewIF(Context ctx) {
      super(ctx);
      // Throws ClassCastException when the context is not an IOIOScript.
      script = (IOIOScript) ctx;
      // MATRIX makes the view draw its image through an image matrix instead of fitting it to its
      // bounds.
      setScaleType(ScaleType.MATRIX);
   }

   @Override
   public void SetId(String controlId) {
      id = controlId;
   }

   // Loads the image on a worker thread, then runs the callback in the script
   public final void setImageAsync(String file, float pivotX, float pivotY, int flags, int mode, String callback) {
      // The counter rises on the calling thread before the worker starts, so the load counts as
      // pending even before it runs.
      IOIOScript.pendingImageLoads++;
      new Thread(new AsyncImageTask(this, file, pivotX, pivotY, flags, mode, callback)).start();
   }

   // file: relative to the app's folder, or a full path; bitmap: shown instead of the file when given;
   // the image's top left is placed at pivotX, pivotY
   public final void setImage(String file, Bitmap bitmap, BitmapFactory.Options decodeOptions, float pivotX, float pivotY, int flags, int mode, String callback, boolean background) {
      // The callback is stored even when the load below fails, so it replaces any earlier one
      // either way.
      this.callback = callback;
      if (bitmap == null) {
         bitmap = BitmapFactory.decodeFile(FileUtil.resolvePath(file, IOIOScript.appPath), decodeOptions);
      }
      // decodeFile returns null for a missing or unreadable file. The method then only logs: the
      // matrix stays as it was and nothing is posted.
      if (bitmap == null) {
         Log.e(TAG, "Failed to load image: " + file);
         return;
      }
      // A fresh Matrix rather than a reset, so a matrix already handed out by getDisplayMatrix is
      // left unchanged.
      displayMatrix = new Matrix();
      // setTranslate drops any earlier transform. Pivot 10, 20 puts the image's top left at x 10,
      // y 20.
      displayMatrix.setTranslate(pivotX, pivotY);
      script.runOnUiThread(new ImageBitmapUpdater(this, bitmap));
   }

   public final int computeWidth() {
      // getDrawable is null until an image is set, so call this and computeHeight only after one
      // is shown.
      return getDrawable().getIntrinsicWidth();
   }

   public final int computeHeight() {
      return getDrawable().getIntrinsicHeight();
   }

   public static IOIOScript getScript(ImageViewIF view) {
      return view.script;
   }

   public static Matrix getDisplayMatrix(ImageViewIF view) {
      return view.displayMatrix;
   }

   public static void storeSize(ImageViewIF view, int width, int height) {
      view.imageWidth = width;
      view.imageHeight = height;
   }
}
