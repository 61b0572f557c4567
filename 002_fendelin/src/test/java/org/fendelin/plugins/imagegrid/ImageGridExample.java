/*
 * Plays the host of the ImageGrid plug-in. It creates the grid in the application context, hands
 * it a Host, configures the loader, then shows two generated PNGs and removes each from the caches
 * afterwards. ImageGridTest reuses picture, display and load, so a change to these helpers also
 * changes what that test checks.
 */
package org.fendelin.plugins.imagegrid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Plays the part of the host that loads the plug-in, in the app's own context, under Robolectric:
// mvn -q test -Dtest=ImageGridExample
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridExample {

   // What the host hands the plug-in as its parent
   public static class Host {
      public void CallScript(Bundle b) {
         // It only prints, so anything the plug-in sends back to the script shows up on standard
         // output.
         System.out.println("script called with " + b);
      }
   }

   // A PNG of the given size in the app's files, as a file:// url
   static String picture(Context ctx, String name, int width, int height) throws Exception {
      File file = new File(ctx.getFilesDir(), name);
      FileOutputStream out = new FileOutputStream(file);
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      return "file://" + file.getPath();
   }

   // Displays the file as the script asks the plug-in to, and waits for the loader's threads
   static ImageView display(ImageGrid grid, Context ctx, String file) throws InterruptedException {
      ImageView view = new ImageView(ctx);
      grid.DisplayImage(file, view);
      // Waits up to 300 rounds of 10 ms for a drawable wider than 8 pixels, so a smaller drawable
      // set first does not end the wait. The view is returned whether or not the image arrived.
      for (int i = 0; i < 300 && !(view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 8); i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
      }
      return view;
   }

   static ImageGrid load(Context ctx) {
      ImageGrid grid = new ImageGrid();
      // Init gets the context and host before InitImageLoader configures the loader.
      grid.Init(ctx, new Host());
      grid.InitImageLoader(200, 200, 1 << 20);
      return grid;
   }

   @Test
   public void run() throws Exception {
      Context ctx = RuntimeEnvironment.getApplication();
      ImageGrid grid = load(ctx);
      // GetResId turns a "type/name" string into a resource id.
      System.out.println("loading image: drawable/black = " + ImageGrid.GetResId(ctx, "drawable/black"));
      for (String name : new String[] {"a.png", "b.png"}) {
         String file = picture(ctx, name, 64, 48);
         ImageView view = display(grid, ctx, file);
         System.out.println(name + " shown: " + view.getDrawable().getIntrinsicWidth() + "x" + view.getDrawable().getIntrinsicHeight());
         // Each file is removed right after it is shown, so the next one doesn't find it cached.
         grid.RemoveFromCache(file);
         System.out.println(name + " removed from the caches");
      }
   }
}
