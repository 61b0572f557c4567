/*
 * Tests WebViewIF, the app's WebView subclass. The tests cover how its comma-separated options
 * become settings, drag scrolling, loading scripts and HTML relative to the app folder, and script
 * evaluation both posted and blocking. They also check how touches and keys are forwarded, JPEG
 * capture, text zoom and pausing. The create helper adds each view under the activity's root view
 * and sets a 100 by 200 frame by hand, and both the touch fractions and the capture size depend on
 * that frame. ChromeClient.vimMode and allowDecrypt are static flags that some tests set, so
 * teardown turns them off again.
 */
package com.lanrino.ioioscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ActionModeCallback;

@RunWith(RobolectricTestRunner.class)
public class WebViewIFTest {
   private IOIOScript script;

   @Before
   public void startApp() throws Exception {
      script = TestApp.start("");
   }

   @After
   public void resetStatics() {
      ChromeClient.vimMode = false;
      ChromeClient.allowDecrypt = false;
   }

   private WebViewIF create(String options) {
      WebViewIF view = new WebViewIF(script, options, 100);
      ((ViewGroup) script.rootView).addView(view);
      // WebView's own setFrame does nothing under Robolectric
      view.setRight(100);
      // Without these two calls the view would keep a zero size, and touch fractions and the saved
      // JPEG would have nothing to measure.
      view.setBottom(200);
      return view;
   }

   private static void touch(WebViewIF view, int action, float x, float y) {
      // Down time and event time are both the current uptime, and the final 0 is the meta state.
      view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
   }

   @Test
   public void optionsBecomeSettings() {
      // Together these options turn on overview mode and a wide viewport, set the game user agent,
      // fade the scrollbars and hide them, make the height MATCH_PARENT, consume long clicks and
      // make startActionMode return an ActionModeCallback.
      WebViewIF view = create("AutoZoom,wide,fast,scrollfade,noscrollbar,gameview,nolongtouch,noactionbar,fillxy");
      WebSettings settings = view.getSettings();
      assertTrue(settings.getLoadWithOverviewMode() && settings.getUseWideViewPort());
      assertEquals("Android,DsGameView", settings.getUserAgentString());
      // File-URL access stays off and mixed content is never allowed, even with every option
      // given.
      assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
      assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
      assertTrue(view.isScrollbarFadingEnabled());
      assertFalse(view.isVerticalScrollBarEnabled() || view.isHorizontalScrollBarEnabled());
      assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
      // Returning true consumes the long click, so no default long-press handling follows.
      assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
      assertTrue(view.startActionMode(null) instanceof ActionModeCallback);

      // With empty options all of the above stay off, and the height is WRAP_CONTENT.
      WebViewIF plain = create("");
      assertFalse(plain.getSettings().getLoadWithOverviewMode() || plain.getSettings().getUseWideViewPort());
      assertFalse(plain.isScrollbarFadingEnabled());
      assertFalse(plain.getSettings().getUserAgentString().equals("Android,DsGameView"));
      assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, plain.getLayoutParams().height);
   }

   @Test
   public void padScrollDragsScrollThePage() {
      WebViewIF view = create("");
      // After setPadScroll, a 100 pixel upward drag from y 150 to y 50 moves the page, so scrollY
      // becomes positive.
      view.setPadScroll("PadScroll");
      touch(view, MotionEvent.ACTION_DOWN, 50, 150);
      touch(view, MotionEvent.ACTION_MOVE, 50, 100);
      touch(view, MotionEvent.ACTION_MOVE, 50, 50);
      assertTrue(view.getScrollY() > 0);
   }

   @Test
   public void loadScriptResolvesRelativeNamesAgainstTheAppFolder() throws Exception {
      WebViewIF view = create("");
      ShadowWebView shadow = shadowOf(view);
      view.loadScript("page.html", "");
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("file:///sdcard/IOIOScript/page.html", shadow.getLastLoadedUrl());
      view.loadScript("https://example.com/a", "");
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("https://example.com/a", shadow.getLastLoadedUrl());
      assertEquals("https://example.com/a", view.currentUrl());

      // loadHtml resolves its base URL the same way, so relative links in the HTML point into the
      // app folder.
      view.loadHtml("<p>Hi</p>", "page.html", "");
      assertEquals("file:///sdcard/IOIOScript/page.html", shadow.getLastLoadDataWithBaseURL().baseUrl);
      // reloadClean reloads once and clears both the cache and the history.
      view.reloadClean();
      assertEquals(1, shadow.getReloadInvocations());
      assertTrue(shadow.wasClearCacheCalled() && shadow.wasClearHistoryCalled());
   }

   @Test
   public void decryptIsRefusedByTheDecryptorStandIn() throws Exception {
      WebViewIF view = create("");
      // With allowDecrypt on, the "decrypt" option must make loading index.html throw
      // InvalidKeyException; returning normally fails the test.
      ChromeClient.allowDecrypt = true;
      try {
         view.loadScript("index.html", "decrypt");
         fail("Decryptor decoded a script");
      } catch (InvalidKeyException expected) {
      }
   }

   @Test
   public void evaluateScriptUsesTheEvaluatorOrAJavascriptUrl() throws Exception {
      WebViewIF view = create("");
      // While script.evaluator is set, the code goes through evaluateJavascript. Once it is null,
      // the code is instead loaded as a javascript: URL after the looper runs.
      view.evaluateScript("a()", null);
      assertEquals("a()", shadowOf(view).getLastEvaluatedJavascript());

      script.evaluator = null;
      view.evaluateScript("b()", null);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("javascript:b()", shadowOf(view).getLastLoadedUrl());
   }

   @Test
   public void syncEvaluationReturnsThePagesAnswer() throws Exception {
      WebViewIF view = create("");
      AtomicReference<String> answer = new AtomicReference<String>();
      // A "sync" evaluation blocks its caller until the page answers, so it runs on its own thread
      // while this thread keeps idling the looper until the callback is registered.
      Thread caller = new Thread(() -> {
         try {
            answer.set(view.evaluateScript("1+1", "sync"));
         } catch (InterruptedException e) {
            answer.set("interrupted");
         }
      });
      caller.start();
      for (int i = 0; i < 300 && shadowOf(view).getLastEvaluatedJavascriptCallback() == null; i++) {
         TestApp.idle();
      }
      assertEquals("1+1", shadowOf(view).getLastEvaluatedJavascript());
      // Delivering "2" to the callback wakes the caller, which returns that string; join waits up
      // to 3 seconds.
      shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
      caller.join(3000);
      assertEquals("2", answer.get());
   }

   @Test
   public void touchesReachTheScriptAndAfterALoadTheGame() throws Exception {
      WebViewIF view = create("gameview");
      view.SetId("w1");
      // Touches go to the main script's webView with the source found by id "w1", the action, the
      // pointer count and coordinates as fractions of the frame. For example 10 over width 100 and
      // 20 over height 200 both give 0.1, and the unused slots of the three-entry arrays are 0.0.
      view.setTouchScript("onTouch");
      touch(view, MotionEvent.ACTION_DOWN, 10, 20);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("onTouch({source:_map[\"w1\"],action:\"Down\",count:1,X:0.1,Y:0.1,x:[0.1,0.0,0.0],y:[0.1,0.0,0.0]})",
          shadowOf(script.webView).getLastEvaluatedJavascript());
      // Before a page has finished loading, the touched view itself evaluates nothing.
      assertNull(shadowOf(view).getLastEvaluatedJavascript());

      // Once a page has finished loading, touches are sent to the view's own page as
      // gfx._HandleTouch, with the action and arrays as long as the pointer count.
      shadowOf(view).getWebViewClient().onPageFinished(view, "file:///sdcard/IOIOScript/game.html");
      touch(view, MotionEvent.ACTION_UP, 10, 20);
      assertEquals("gfx._HandleTouch('Up',[0.1],[0.1])", shadowOf(view).getLastEvaluatedJavascript());
   }

   @Test
   @Config(shadows = KeyRecorder.class)
   public void keysAreSentWithTheirMetaStateAndVimModeMakesCentreEnter() throws Exception {
      WebViewIF view = create("");
      List<String> keys = KeyRecorder.keys;
      Window.Callback window = script.getWindow().getCallback();
      // The window callback is wrapped in a proxy that records each dispatchKeyEvent before
      // passing it on, so keys from the window and keys reaching WebView.dispatchKeyEvent through
      // KeyRecorder end up in one list.
      script.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Window.Callback.class}, (proxy, method, args) -> {
         if (method.getName().equals("dispatchKeyEvent")) {
            KeyRecorder.record((KeyEvent) args[0]);
         }
         return method.invoke(window, args);
      }));
      ((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callWindowFocusChanged(true);
      view.sendSimKey("a", "SHIFT_ON", 10);
      create("usebasicinput").sendSimKey("b", "", 10);
      shadowOf(Looper.getMainLooper()).idle();
      ChromeClient.vimMode = true;
      view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
      // Each entry is action:keyCode:shift. "a" arrives as a down and an up of key 29, KEYCODE_A,
      // with shift on. "b" from the usebasicinput view arrives as 30 without shift. With vimMode
      // on, DPAD_CENTER arrives as 66, KEYCODE_ENTER.
      assertEquals(List.of("0:29:true", "1:29:true", "0:30:false", "1:30:false", "0:66:false"), keys);
   }

   // Records the keys that reach the window and WebView's own dispatchKeyEvent
   @Implements(WebView.class)
   public static class KeyRecorder extends ShadowWebView {
      /**
       * Static so that the proxy in the test and the shadow instance add to the same list.
       */
      static List<String> keys = new ArrayList<String>();

      static boolean record(KeyEvent event) {
         return keys.add(event.getAction() + ":" + event.getKeyCode() + ":" + event.isShiftPressed());
      }

      @Implementation
      protected boolean dispatchKeyEvent(KeyEvent event) {
         // Records the key without the real WebView dispatch. ArrayList.add returns true, so the
         // key counts as handled.
         return record(event);
      }
   }

   @Test
   public void viewServices() throws Exception {
      WebViewIF view = create("");
      File jpeg = File.createTempFile("view", ".jpg");
      // The view is captured at its 100 by 200 frame, so the saved file decodes to that size.
      view.saveJpeg(jpeg.getPath());
      Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
      assertEquals(100, saved.getWidth());
      assertEquals(200, saved.getHeight());
      jpeg.delete();

      view.setTextScale(1.5f);
      // A text scale of 1.5 becomes a text zoom of 150 percent.
      assertEquals(150, view.getSettings().getTextZoom());
      // printPage is only checked not to throw.
      view.printPage();

      view.setPausedState(true);
      // Pausing calls WebView.onPause unless the view was created with "nopause".
      assertTrue(shadowOf(view).wasOnPauseCalled());
      WebViewIF steady = create("nopause");
      steady.setPausedState(true);
      assertFalse(shadowOf(steady).wasOnPauseCalled());
   }
}
