/*
 * Checks the ImageGrid plug-in through ImageGridExample's helpers. Two files of different sizes
 * must each display at their own width. RemoveFromCache must drop only the named URI from the
 * loader's disk and memory caches. GetResId must find resources in the app's package even when the
 * context reports another package name.
 */
package org.fendelin.plugins.imagegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridTest {

   @Test
   public void theHostDisplaysAndForgetsImages() throws Exception {
      Context ctx = RuntimeEnvironment.getApplication();
      ImageGrid grid = ImageGridExample.load(ctx);
      String a = ImageGridExample.picture(ctx, "a.png", 64, 48);
      String b = ImageGridExample.picture(ctx, "b.png", 32, 16);
      ImageView first = ImageGridExample.display(grid, ctx, a);
      ImageView second = ImageGridExample.display(grid, ctx, b);
      assertEquals(64, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
      assertEquals(32, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());

      // ImageLoader is a single shared instance, so these are the caches the grid filled.
      ImageLoader loader = ImageLoader.getInstance();
      assertTrue(DiskCacheUtils.findInCache(a, loader.getDiskCache()) != null);
      // Afterwards a has no disk entry and no memory bitmaps under any size, while b's disk entry
      // is untouched.
      grid.RemoveFromCache(a);
      assertNull(DiskCacheUtils.findInCache(a, loader.getDiskCache()));
      assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(a, loader.getMemoryCache()).isEmpty());
      assertTrue(DiskCacheUtils.findInCache(b, loader.getDiskCache()) != null);
   }

   @Test
   public void getResIdLooksInTheAppsPackage() {
      Context app = RuntimeEnvironment.getApplication();
      int black = ImageGrid.GetResId(app, "drawable/black");
      assertNotEquals(0, black);
      // This context reports a different package name, yet the lookup gives the same id as for the
      // app itself.
      Context other = new ContextWrapper(app) {
         @Override
         public String getPackageName() {
            return "org.example.other";
         }
      };
      assertEquals(black, ImageGrid.GetResId(other, "drawable/black"));
   }
}
