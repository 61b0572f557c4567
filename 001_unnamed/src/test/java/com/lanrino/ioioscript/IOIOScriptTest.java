/*
 * Robolectric tests that start the activity through TestApp and drive its listeners by hand. They
 * cover asset extraction and start-up; the main WebViewClient's error, auth, SSL and link
 * handling; downloads; keyboard and screen-size layout passes; display changes; and the OsUtil
 * services. Work posted to the main looper runs only when a test idles it, which is why most
 * checks follow an idle call. Several tests change static fields, and resetStatics puts them back
 * after each test so one test's state never leaks into the next.
 */
package com.lanrino.ioioscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IOIOScriptTest {

   @After
   public void resetStatics() {
      // appName must be restored because aFailedExtractionReachesTheUser points it at a folder
      // where extraction is expected to fail.
      IOIOScript.appName = "IOIOScript";
      IOIOScript.lastDisplayFrame = null;
      ChromeClient.watchScreenSize = false;
   }

   @Test
   public void startExtractsTheAssetsThenStartsTheScript() throws Exception {
      IOIOScript script = TestApp.start("");

      // Reading the extracted page from disk shows the assets were copied out before the script
      // started.
      File page = new File("/sdcard/IOIOScript/index.html");
      assertTrue(new String(Files.readAllBytes(page.toPath())).contains("function OnStart()"));
      assertTrue(script.app.ready);
      // After start-up, the last URL loaded must be TestApp.START_PROMPT, and the web view must be
      // the root's first child.
      assertEquals(TestApp.START_PROMPT, shadowOf(script.webView).getLastLoadedUrl());
      assertEquals(script.webView, ((android.view.ViewGroup) script.rootView).getChildAt(0));
   }

   @Test
   public void aFailedExtractionReachesTheUser() throws Exception {
      IOIOScript.appName = "../proc/none";
      // Extraction runs on its own thread, so the loop below idles up to 300 times until an alert
      // appears instead of checking once.
      IOIOScript script = org.robolectric.Robolectric.setupActivity(IOIOScript.class);
      AlertDialog dialog = null;
      for (int i = 0; i < 300 && dialog == null; i++) {
         TestApp.idle();
         dialog = ShadowAlertDialog.getLatestAlertDialog();
      }
      assertTrue(shadowOf(dialog).getMessage().toString().startsWith("ExtractAssets failed: "));
      // A failed extraction must leave ready false.
      assertFalse(script.app.ready);
   }

   @Test
   public void mainViewClientAlertsAuthenticatesAndChecksSsl() throws Exception {
      // Launched with ignoresslerrors, so the SSL error below must proceed. strict, launched with
      // no options, must cancel.
      IOIOScript script = TestApp.start("ignoresslerrors");
      WebViewClient client = shadowOf(script.webView).getWebViewClient();

      // A load error is expected to surface as an alert titled Error, with the error's description
      // as its message.
      client.onReceivedError(script.webView, -2, "Host not found", "http://nowhere/");
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Error", shadowOf(dialog).getTitle().toString());
      assertEquals("Host not found", shadowOf(dialog).getMessage().toString());

      List<String> calls = new ArrayList<String>();
      // This request comes before setAuth and must be cancelled. The next one must proceed with
      // the stored user and password.
      client.onReceivedHttpAuthRequest(script.webView, new Auth(calls), "host", "realm");
      script.setAuth("ann", "secret");
      client.onReceivedHttpAuthRequest(script.webView, new Auth(calls), "host", "realm");
      client.onReceivedSslError(script.webView, new Ssl(calls), null);
      assertEquals(Arrays.asList("cancel", "proceed ann secret", "ssl proceed"), calls);

      IOIOScript strict = TestApp.start("");
      // calls is shared with the checks above, so the strict client's answer is the fourth entry.
      shadowOf(strict.webView).getWebViewClient().onReceivedSslError(strict.webView, new Ssl(calls), null);
      assertEquals("ssl cancel", calls.get(3));
   }

   @Test
   public void interceptedLinksGoOutsideOrToTheAppsBrowserOnceReady() throws Exception {
      IOIOScript script = TestApp.start("");
      WebViewClient client = shadowOf(script.webView).getWebViewClient();
      // With interception off the client returns false, and the WebView loads the link itself.
      assertFalse(client.shouldOverrideUrlLoading(script.webView, "https://example.com/"));

      script.setUrlIntercept(true);
      // With interception on, the link is handed out as an ACTION_VIEW intent and the WebView does
      // not load it.
      assertTrue(client.shouldOverrideUrlLoading(script.webView, "https://example.com/"));
      Intent intent = shadowOf(script).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https://example.com/", intent.getDataString());

      // Sets a prefix and suffix for later links. The open task is posted first, so after idling
      // the later load is the one seen.
      script.app.navigator.open("x", "file:///sdcard/IOIOScript/", ".html");
      script.app.ready = false;
      client.shouldOverrideUrlLoading(script.webView, "page");
      shadowOf(Looper.getMainLooper()).idle();
      // While ready is false, a followed link must load the start prompt instead of the page.
      assertEquals("javascript:" + "prompt('#','_Start')", shadowOf(script.webView).getLastLoadedUrl());
      script.app.ready = true;
      client.shouldOverrideUrlLoading(script.webView, "page");
      shadowOf(Looper.getMainLooper()).idle();
      // Once ready, the bare name page is joined with the stored prefix and suffix.
      assertEquals("file:///sdcard/IOIOScript/page.html", shadowOf(script.webView).getLastLoadedUrl());
   }

   @Test
   public void downloadsGoToDownloadsUnderTheirFileName() throws Exception {
      IOIOScript script = TestApp.start("");
      // The expected names show that the URL's own file name, report.pdf, wins over the
      // content-disposition name. When the URL ends in get, which has no extension, the
      // content-disposition name data.csv is used.
      shadowOf(script.webView).getDownloadListener().onDownloadStart("http://host/files/report.pdf", "", "attachment; filename=\"other.pdf\"", "application/pdf", 10);
      shadowOf(script.webView).getDownloadListener().onDownloadStart("http://host/get", "", "attachment; filename=\"data.csv\"", "text/csv", 10);
      ShadowDownloadManager downloads = shadowOf((DownloadManager) script.getSystemService("download"));
      assertEquals(2, downloads.getRequestCount());
      String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
      assertEquals(folder + "/report.pdf", shadowOf(downloads.getRequest(0)).getDestination().getPath());
      assertEquals(folder + "/data.csv", shadowOf(downloads.getRequest(1)).getDestination().getPath());
   }

   @Test
   public void keyboardChangesRunTheCallbackOnceEach() throws Exception {
      IOIOScript script = TestApp.start("");
      // The fake root replaces rootView, so the keyboard check reads its frame: a bottom of 400
      // hides 600 of 1000 pixels, well past a quarter.
      Keyboard root = new Keyboard(script);
      script.rootView = root;
      script.keyboardCallback = "onKeyboard";

      root.visibleBottom = 400;
      // Dispatching on the decor view's observer reaches the listener added in onCreate, since
      // both views belong to one window.
      script.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
      assertEquals("onKeyboard(true)", shadowOf(script.webView).getLastEvaluatedJavascript());
      // marker is evaluated by hand, so a repeat onKeyboard(true) would show. The second pass with
      // the same frame must leave marker last.
      script.webView.evaluateJavascript("marker", null);
      script.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
      assertEquals("marker", shadowOf(script.webView).getLastEvaluatedJavascript());
      // A bottom of 1000 hides nothing, so the keyboard must now count as down, with one false
      // call.
      root.visibleBottom = 1000;
      script.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
      assertEquals("onKeyboard(false)", shadowOf(script.webView).getLastEvaluatedJavascript());
   }

   @Test
   public void aNewScreenSizeRefreshesTheScreen() throws Exception {
      IOIOScript script = TestApp.start("");
      // watchScreenSize turns the size check on, and a 1 by 1 saved frame cannot match the real
      // one. The next layout pass must therefore invalidate the root and log the change.
      ChromeClient.watchScreenSize = true;
      IOIOScript.lastDisplayFrame = new Rect(0, 0, 1, 1);
      shadowOf(script.rootView).clearWasInvalidated();
      script.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
      assertTrue(shadowOf(script.rootView).wasInvalidated());
      assertTrue(ShadowLog.getLogsForTag(IOIOScript.TAG).stream().anyMatch(log -> log.msg.equals("Screen size Changed!")));
   }

   @Test
   public void aDisplayChangeRefreshesTheScreenOnlyWithDetect180() throws Exception {
      IOIOScript plain = TestApp.start("");
      // Both activities watch the same display, but only the one launched with detect180 must
      // redraw when it changes.
      IOIOScript detecting = TestApp.start("detect180");
      shadowOf(plain.rootView).clearWasInvalidated();
      shadowOf(detecting.rootView).clearWasInvalidated();
      // The changed configuration fires the display listeners, whose callbacks wait on the main
      // looper until it is idled.
      ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "+land");
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(shadowOf(detecting.rootView).wasInvalidated());
      assertFalse(shadowOf(plain.rootView).wasInvalidated());
   }

   @Test
   public void servicesRunOnTheMainViewAndRestoreTheScreenTimeout() throws Exception {
      IOIOScript script = TestApp.start("");
      // These calls only post tasks; nothing reaches the web view until the main looper is idled.
      script.app.navigator.evaluateJavascript("a()");
      script.app.navigator.loadJavascript("b()");
      script.app.navigator.player = new MediaPlayer();
      script.app.navigator.releasePlayer();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("a()", shadowOf(script.webView).getLastEvaluatedJavascript());
      // loadJavascript runs its code as a javascript: url, while evaluateJavascript goes through
      // the evaluate call.
      assertEquals("javascript:b()", shadowOf(script.webView).getLastLoadedUrl());
      assertNull(script.app.navigator.player);

      // Seeds a known timeout so that the restore can be checked.
      Settings.System.putInt(script.getContentResolver(), "screen_off_timeout", 30000);
      script.app.navigator.setScreenTimeout(5000, 50);
      // The new value is written at once on the calling thread.
      assertEquals(5000, Settings.System.getInt(script.getContentResolver(), "screen_off_timeout"));
      // The restore runs on a Timer thread after 50 ms, so the loop idles up to 100 times until
      // the old value is back.
      for (int i = 0; i < 100 && Settings.System.getInt(script.getContentResolver(), "screen_off_timeout") != 30000; i++) {
         TestApp.idle();
      }
      assertEquals(30000, Settings.System.getInt(script.getContentResolver(), "screen_off_timeout"));
   }

   /**
    * Records each answer in a shared list, so the test can check the order in which the client
    * proceeded or cancelled.
    */
   private static final class Auth extends HttpAuthHandler {
      private final List<String> calls;

      Auth(List<String> calls) {
         this.calls = calls;
      }

      @Override
      public void proceed(String user, String password) {
         calls.add("proceed " + user + " " + password);
      }

      @Override
      public void cancel() {
         calls.add("cancel");
      }
   }

   /**
    * Records SSL decisions with an ssl prefix, so they can be told apart from auth answers in the
    * same list.
    */
   private static final class Ssl extends SslErrorHandler {
      private final List<String> calls;

      Ssl(List<String> calls) {
         this.calls = calls;
      }

      @Override
      public void proceed() {
         calls.add("ssl proceed");
      }

      @Override
      public void cancel() {
         calls.add("ssl cancel");
      }
   }

   // A root view 1000 high whose visible frame ends at visibleBottom
   private static final class Keyboard extends View {
      /**
       * The default bottom of 1000 equals the full height, which means the keyboard is down.
       */
      int visibleBottom = 1000;

      Keyboard(IOIOScript script) {
         super(script);
         // This view has no parent, so it is its own root view and reports a height of 1000.
         layout(0, 0, 100, 1000);
      }

      @Override
      public void getWindowVisibleDisplayFrame(Rect outRect) {
         // Returns the test's frame in place of the real window's visible area.
         outRect.set(0, 0, 100, visibleBottom);
      }
   }
}
