/*
 * Builds one activity around a single WebView. onCreate reads the launch options, checks whether
 * the platform has evaluateJavascript, and attaches the web, download, layout and display
 * listeners. It then wires App and OsUtil together and starts OsUtil, which extracts assets on a
 * worker thread. Script code and worker threads call back through the public methods, most of
 * which hand JavaScript to OsUtil so it runs on the UI thread. Auth credentials and the intercept
 * flag live here and are read elsewhere through the static getters.
 */
package com.lanrino.ioioscript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import unnamed.App;
import unnamed.DisplayRotationListener;
import unnamed.DownloadHandler;
import unnamed.FileUtil;
import unnamed.IOIOWebViewClient;
import unnamed.LayoutChangeListener;
import unnamed.OsUtil;
import unnamed.ShowDialogTask;

// The app's activity: runs the script page in its main web view
public class IOIOScript extends Activity {

   public static String TAG = "IOIOScript";
   public static String appName = "IOIOScript";
   /**
    * Computed once when the class loads, so assigning appName later leaves appPath as it was.
    */
   public static String appPath = "/sdcard/" + appName;
   public static int runningImageLoads = 0;
   public static int pendingImageLoads = 0;
   public static Rect lastDisplayFrame;

   public App app;
   public Context context;
   public String options;
   public View rootView;
   public WebView webView;
   public AlertDialog activeDialog;
   public Method evaluator;
   /**
    * The tests set this to a script function name and see it called as name(true) or name(false)
    * when the keyboard comes up or goes down.
    */
   public String keyboardCallback;
   public boolean keyboardVisible = false;

   private OsUtil osUtil;
   private String authUser;
   private String authPassword;
   private boolean urlIntercept = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this;
      String launchOptions = getIntent().getStringExtra("options");
      options = launchOptions != null ? launchOptions : "";

      // evaluateJavascript where the platform has it, else javascript: urls
      try {
         evaluator = WebView.class.getMethod("evaluateJavascript", String.class, ValueCallback.class);
      } catch (NoSuchMethodException e) {
         // Left null rather than failing onCreate, so the activity still starts where the method
         // is missing.
         evaluator = null;
      }

      webView = new WebView(this);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new IOIOWebViewClient(this));
      webView.setDownloadListener(new DownloadHandler(this));
      FrameLayout layout = new FrameLayout(this);
      layout.addView(webView);
      rootView = layout;
      setContentView(rootView);
      // This listener fires on every layout pass of the window. The display listener registered
      // next gets a null Handler, so its callbacks arrive on this thread's looper.
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
      ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(new DisplayRotationListener(this), null);

      // App must exist before OsUtil, because OsUtil's constructor copies script.app into its host
      // field; in the other order host would be null.
      app = new App(this, webView);
      osUtil = new OsUtil(this);
      app.navigator = osUtil;
      osUtil.start();
   }

   // Script events arrive from worker threads
   public void OnEvent(String js) {
      // The code is posted to run as a javascript: url on the UI thread, so any thread may call
      // this.
      osUtil.loadJavascript(js);
   }

   public void OnDebug(String message) {
      Log.d(TAG, message);
   }

   // Callers escape the quotes of what they pass as \"
   public void runJavascript(String js) {
      // For example, say(\"hi\") arrives as say("hi"). The result is posted to the UI thread
      // through OsUtil.
      osUtil.evaluateJavascript(js.replace("\\\"", "\""));
   }

   public void fireCallback(String id, String callback, String data) {
      // data goes in verbatim, so a string value must carry its own quotes: callback done with
      // data 3 runs done(3). Any \" inside data is then unescaped by runJavascript.
      runJavascript(callback + "(" + data + ")");
   }

   public void execute(String js, WebView view) {
      view.evaluateJavascript(js, null);
   }

   public void showAlert(String message, String title) {
      // runOnUiThread lets worker threads call this. Failed asset extraction reaches the user here
      // through OsUtil.OnError.
      runOnUiThread(new ShowDialogTask(this, title, message, "", 0));
   }

   public void refreshScreen() {
      rootView.invalidate();
   }

   /**
    * The tests show that auth requests made before this call are cancelled, and later ones proceed
    * with these values.
    */
   public void setAuth(String user, String password) {
      authUser = user;
      authPassword = password;
   }

   public void setUrlIntercept(boolean intercept) {
      urlIntercept = intercept;
   }

   public static String getAuthUser(IOIOScript script) {
      return script.authUser;
   }

   public static String getAuthPassword(IOIOScript script) {
      return script.authPassword;
   }

   public static boolean isUrlInterceptEnabled(IOIOScript script) {
      return script.urlIntercept;
   }

   public static void exitApp(IOIOScript script) {
      script.finish();
   }

   // font: a font file under the app's folder; style: a Typeface style
   public static void applyFont(TextView view, String font, int style) {
      // A null font leaves the typeface alone. fonts/a.ttf resolves to appPath + /fonts/a.ttf,
      // while a full path is used as it stands.
      if (font != null) {
         view.setTypeface(Typeface.createFromFile(FileUtil.resolvePath(font, appPath)), style);
      }
   }

   // Options that every view shares: fillx, filly and fillxy size the view to its parent
   public static void applyViewOptions(View view, String options) {
      // fillxy also contains fillx, so it widens the view too. fillxy gives MATCH_PARENT both
      // ways, fillx only width, filly only height, and none of them wraps both. options must not
      // be null.
      int width = options.contains("fillx") ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
      int height = options.contains("filly") || options.contains("fillxy") ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
      view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
   }
}
