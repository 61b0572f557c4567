/*
 * Tests four things: how ImageViewIF shows an image file, how async image loads are throttled
 * through IOIOScript's static load counters, how HtmlImageGetter loads images named in HTML, and
 * how GamepadState records keys and axes. Setup starts the app through TestApp and writes a 40 by
 * 30 PNG named pic.png into IOIOScript.appPath. The image tests read that file by its relative
 * name. Teardown deletes the file and puts runningImageLoads back to zero, because that counter is
 * static and one test leaves it changed.
 */
package com.lanrino.ioioscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowLog;

import unnamed.GamepadState;
import unnamed.HtmlImageGetter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAndGamepadTest {
   private IOIOScript script;

   @Before
   public void startApp() throws Exception {
      script = TestApp.start("");
      // The PNG's pixels are never checked; only its 40 by 30 size reaches the assertions.
      FileOutputStream out = new FileOutputStream(IOIOScript.appPath + "/pic.png");
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
   }

   @After
   public void resetLoads() {
      // The async test leaves this static at 2, and without this reset the next test would start
      // with slots already taken.
      IOIOScript.runningImageLoads = 0;
      new File(IOIOScript.appPath, "pic.png").delete();
   }

   @Test
   public void anImageFileShowsWithItsMatrixAndSize() {
      ImageViewIF view = new ImageViewIF(script);
      view.layout(0, 0, 100, 100);
      // With every other argument zero, null or false, the resulting image matrix is exactly a
      // translate of (5, 6), so the view applies no scaling or rotation here.
      view.setImage("pic.png", null, null, 5, 6, 0, 0, null, false);
      assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
      // imageWidth and imageHeight hold the file's own 40 and 30, not the 100 by 100 layout.
      assertEquals(40, view.imageWidth);
      assertEquals(30, view.imageHeight);
      Matrix expected = new Matrix();
      expected.setTranslate(5, 6);
      assertEquals(expected, view.getImageMatrix());

      // A path that doesn't exist leaves the drawable null and logs the path under
      // ImageViewIF.TAG, and no exception reaches the test.
      ImageViewIF missing = new ImageViewIF(script);
      missing.setImage("missing/none.png", null, null, 0, 0, 0, 0, null, false);
      assertNull(missing.getDrawable());
      assertTrue(ShadowLog.getLogsForTag(ImageViewIF.TAG).stream().anyMatch(log -> log.msg.contains("missing/none.png")));
   }

   @Test
   public void asyncLoadsWaitWhileThreeRunThenCallBack() throws Exception {
      ImageViewIF view = new ImageViewIF(script);
      view.SetId("i1");
      // With three loads marked as running, the new load must wait. The two idle passes around a
      // 100 ms sleep give it a chance to run wrongly, and the null drawable shows it didn't.
      IOIOScript.runningImageLoads = 3;
      view.setImageAsync("pic.png", 0, 0, 0, 0, "onLoaded");
      TestApp.idle();
      Thread.sleep(100);
      TestApp.idle();
      assertNull(view.getDrawable());

      // Dropping the count to 2 frees a slot. The loop then idles up to 300 times, about 3 seconds
      // of sleeps, until no load is pending.
      IOIOScript.runningImageLoads = 2;
      for (int i = 0; i < 300 && IOIOScript.pendingImageLoads > 0; i++) {
         TestApp.idle();
      }
      // A last pass of the main looper delivers the work the load posted when it finished.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(40, view.imageWidth);
      // The count is back at 2, so the load released the slot it took and the counter stays
      // balanced.
      assertEquals(2, IOIOScript.runningImageLoads);
      // The callback runs in the main script's webView and gets the view looked up by its id "i1"
      // in _map.
      assertEquals("onLoaded(_map[\"i1\"])", shadowOf(script.webView).getLastEvaluatedJavascript());

      // A load with a null file and no callback must still finish without leaving the counter
      // raised.
      view.setImageAsync(null, 0, 0, 0, 0, null);
      for (int i = 0; i < 300 && IOIOScript.pendingImageLoads > 0; i++) {
         TestApp.idle();
      }
      assertEquals(2, IOIOScript.runningImageLoads);
   }

   @Test
   public void htmlImagesLoadFromTheFolderSizedToTheText() {
      Paint paint = new Paint();
      paint.setTextSize(20);
      // Html.fromHtml asks the getter for each img src. The getter resolves pic.png against the
      // app folder, and the resulting ImageSpan holds the 40 pixel wide bitmap.
      Spanned text = Html.fromHtml("<p>Hi <img src='pic.png'></p>", new HtmlImageGetter(script, paint, IOIOScript.appPath), null);
      ImageSpan span = text.getSpans(0, text.length(), ImageSpan.class)[0];
      assertEquals(40, ((BitmapDrawable) span.getDrawable()).getBitmap().getWidth());
      int height = span.getDrawable().getBounds().bottom;
      assertTrue(height > 0);
      // A getter built with the extra argument 2 gives bounds exactly twice as tall as the default
      // one, which is built with the same text size 20.
      assertEquals(2 * height, new HtmlImageGetter(script, paint, IOIOScript.appPath, 2).getDrawable("pic.png").getBounds().bottom);
      // A missing file yields null instead of a drawable.
      assertNull(new HtmlImageGetter(script, paint, IOIOScript.appPath).getDrawable("missing/none.png"));
   }

   @Test
   public void gamepadKeysAndAxesAreKept() {
      // The two joystick ranges, each from -1 to 1, are the axes read back below as axis0 and
      // axis1.
      InputDevice device = InputDeviceBuilder.newBuilder().setName("pad")
          .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
          .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build();
      GamepadState pad = new GamepadState(device);
      // onKeyDown returns true for gamepad buttons and the d-pad, and false for an ordinary letter
      // key such as Q.
      assertTrue(pad.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
      assertTrue(pad.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_1)));
      assertTrue(pad.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
      assertTrue(pad.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X)));
      // Releasing up clears it, so "up" reads 0 below while a, Btn1 and the X button stay at 1.
      assertTrue(pad.onKeyUp(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)));
      assertFalse(pad.onKeyDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)));

      MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
      coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
      coords.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
      MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
      // This is a single-pointer ACTION_MOVE from SOURCE_JOYSTICK carrying X 0.5 and Y -0.25.
      pad.onMotion(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
          new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));

      assertEquals(1, pad.getValue("a"), 0);
      assertEquals(1, pad.getValue("Btn1"), 0);
      assertEquals(0, pad.getValue("up"), 0);
      // 99 is KEYCODE_BUTTON_X's code, so a number looks up a key by its key code. An unknown name
      // such as "bogus" reads 0 rather than failing.
      assertEquals(1, pad.getValue("99"), 0);
      assertEquals(0, pad.getValue("bogus"), 0);
      assertEquals(0.5f, pad.getValue("axis0"), 0);
      assertEquals(-0.25f, pad.getValue("axis1"), 0);
      // describeState builds a script literal assigned to _v, starting with the up entry and
      // listing lowercase names such as btn1 and a, each value written as a float.
      assertTrue(pad.describeState().startsWith("_v={up:0.0,"));
      assertTrue(pad.describeState().contains(",btn1:1.0,") && pad.describeState().contains(",a:1.0,"));
   }
}
