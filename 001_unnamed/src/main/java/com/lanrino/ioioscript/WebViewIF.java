/*
 * Wraps an Android WebView as a scriptable control: the constructor turns a lower-cased option
 * string into settings and flags, installs the chrome, view, download and gesture handlers, and
 * clears history, form data and cache. Script calls then drive loading, history, key simulation,
 * JavaScript evaluation, printing and snapshots. Touch input is normalized and handed to script
 * through the host's fireCallback and, in game-view mode, to gfx._HandleTouch in the page. Every
 * load and history move resets navigating and loadDone first. UI-thread work is posted as
 * runnables, and the sync evaluation path blocks its caller on a latch until the latch handed to
 * its runnable is released.
 */
package com.lanrino.ioioscript;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.PointerUtil;
import unnamed.DebugConfig;
import unnamed.Decryptor;
import unnamed.OsUtil;
import unnamed.FileUtil;
import unnamed.LongClickListener;
import unnamed.DownloadHandler;
import unnamed.LoadRunnable;
import unnamed.RefreshRunnable;
import unnamed.JsResultCallback;
import unnamed.EvaluateRunnable;
import unnamed.SyncEvaluateRunnable;
import unnamed.ActionModeCallback;
import unnamed.GestureCallback;
import unnamed.ChromeHandler;
import unnamed.ViewHandler;

/**
 * host, viewId and the script strings held here are the state shared with the handler and runnable
 * objects, most of which are built with this view.
 */
public class WebViewIF extends WebView implements IBase {

   // Script Interface
   public IOIOScript host;

   private WebSettings settings;
   private Context context;
   private GestureDetector gestureHandler;

   /**
    * When true, the IME gets a plain BaseInputConnection and sendSimKey reuses it; set by the
    * usebasicinput option.
    */
   private boolean basicInput = false;
   private InputConnection inputConnection;

   public String viewId;
   public static String logTag = "Nxt";
   private ChromeHandler chromeClient;
   private String extraScript;
   private String options;
   private String lastKey;
   private String lastValue;
   private String mainScript;
   private String lastScript;
   private String injectedScript;
   private String touchScript;
   private String baseUrl;
   private String pendingUrl;
   /**
    * Cleared by evaluateSync before it posts and read back once its latch is released; still null
    * if nothing stored a result.
    */
   public String jsResult;
   private String[] csvTokens;
   private volatile boolean active = false;
   /**
    * When true, the gesture detector sees each touch first and can consume it before WebView
    * handling; set by setPadScroll.
    */
   private volatile boolean padScroll = false;
   private boolean gameView = false;
   /**
    * Touches reach gfx._HandleTouch only while this is true; every load, reload and history move
    * in this class resets it to false.
    */
   public boolean navigating = false;
   private boolean loadDone = false;
   private boolean allProgress = false;
   private boolean showProgress = false;
   private String dataString = "";
   private String dataBaseUrl = "";
   private boolean noAppMode = false;
   private boolean useBrowser = false;
   private boolean pendingFlag = false;
   private boolean captureEnabled = true;
   private boolean locationEnabled = true;
   private boolean touchEnabled = true;
   private boolean actionBarHidden = false;
   private boolean pauseEnabled = true;

   /**
    * ctx must be the IOIOScript host, because it is cast without a check and any other Context
    * throws ClassCastException.
    */
   public WebViewIF(Context ctx, String optionString, int scale) {
      super(ctx);
      context = ctx;
      host = (IOIOScript) ctx;
      // Lower-casing with Locale.ROOT makes every option test below case-insensitive and
      // independent of the device locale.
      options = optionString.toLowerCase(Locale.ROOT);
      IOIOScript.applyViewOptions(this, options);

      // Initialize
      settings = getSettings();

      // Java script support
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);

      // Images support
      settings.setBlockNetworkImage(false);
      settings.setLoadsImagesAutomatically(true);

      // Privileged Contents support
      settings.setGeolocationEnabled(true);

      // On API 16 and above, where these setters exist, pages loaded from file URLs may not reach
      // other file or universal origins.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         settings.setAllowFileAccessFromFileURLs(false);
         settings.setAllowUniversalAccessFromFileURLs(false);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         settings.setMediaPlaybackRequiresUserGesture(false);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      }

      // Android Zoom Setup
      if (options.indexOf("allowzoom") >= 0) {
         settings.setSupportZoom(true);
         settings.setBuiltInZoomControls(true);
         settings.setDisplayZoomControls(false);
      }

      // Option to disable pause/resume handling
      if(options.contains("nopause")) {
         pauseEnabled = false;
      }

      // Zoom
      if (options.indexOf("autozoom") >= 0) {
         settings.setLoadWithOverviewMode(true);
      }
      if (options.indexOf("wide") >= 0) {
         settings.setUseWideViewPort(true);
      }
      // overview applies both the autozoom and wide settings at once.
      if (options.indexOf("overview") >= 0) {
         settings.setLoadWithOverviewMode(true);
         settings.setUseWideViewPort(true);
      }
      if (options.indexOf("fast") >= 0) {
         settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
      }
      if (options.indexOf("usebasicinput") >= 0) {
         basicInput = true;
      }
      // These are substring tests, so "allprogress" also contains "progress" and sets both
      // showProgress and allProgress.
      if (options.indexOf("progress") >= 0) {
         showProgress = true;
      }
      if (options.contains("noapp")) {
         noAppMode = true;
      }
      if (options.contains("usebrowser")) {
         useBrowser = true;
      }
      if (options.contains("nolocate")) {
         locationEnabled = false;
      }
      if (options.contains("nocapture")) {
         captureEnabled = false;
      }
      // gameview also replaces the user agent and enables touch forwarding to gfx._HandleTouch
      // while navigating is true.
      if (options.contains("gameview")) {
         gameView = true;
         setUserAgent("Android,DsGameView");
      }
      if (options.contains("noactionbar")) {
         actionBarHidden = true;
      }
      if (options.contains("allprogress")) {
         allProgress = true;
      }
      // scale is the initial zoom percentage passed straight to setInitialScale.
      setInitialScale(scale);

      if (options.indexOf("scrollfade") >= 0) {
         setScrollbarFadingEnabled(true);
      } else {
         setScrollbarFadingEnabled(false);
      }

      if (options.indexOf("noscrollbar") >= 0) {
         setVerticalScrollBarEnabled(false);
         setHorizontalScrollBarEnabled(false);
      }

      // Hardware layer on API 19 and above, software layer on older versions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else {
         this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      // Each new view starts with no history, form data or cache, including cached disk files.
      clearHistory();
      clearFormData();
      clearCache(true);

      // set web chrome client
      chromeClient = new ChromeHandler(this);
      // The handler's webView field is also assigned here so it refers to this view.
      chromeClient.webView = this;
      setWebChromeClient(chromeClient);

      // set web view client
      setWebViewClient(new ViewHandler(this));

      // Scrollbars drawn inside the content as overlay
      setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

      // nolongtouch turns long-click off and still installs a LongClickListener on this view.
      if (options.indexOf("nolongtouch") >= 0) {
         setLongClickable(false);
         setOnLongClickListener(new LongClickListener(this));
      }

      setDownloadListener(new DownloadHandler(host));
      CookieManager.getInstance().setAcceptCookie(true);
      CookieManager.setAcceptFileSchemeCookies(true);

      // The detector is consulted only while padScroll is true; see onTouchEvent.
      gestureHandler = new GestureDetector(ctx, new GestureCallback(this));
   }

   @Override
   public synchronized boolean onTouchEvent(MotionEvent ev) {
      boolean retVal = false;
      if (touchEnabled && getVisibility() != View.INVISIBLE && getVisibility() != View.GONE) {
         if (gameView || touchScript != null) {
            String sAction = "";
            // getAction is not masked, so only plain down, move and up get a name; any other
            // action leaves sAction empty and skips both the script and the engine.
            switch (ev.getAction()) {
               case MotionEvent.ACTION_MOVE:
                  sAction = "Move";
                  break;
               case MotionEvent.ACTION_UP:
                  sAction = "Up";
                  break;
               case MotionEvent.ACTION_DOWN:
                  sAction = "Down";
                  break;
            }

            // Coordinates are fractions of the view size: a touch at x=540 on a view 1080 pixels
            // wide gives 0.5. All three pointer slots are read whatever the pointer count.
            float x0 = PointerUtil.getX(ev, 0) / getWidth();
            float y0 = PointerUtil.getY(ev, 0) / getHeight();
            float x1 = PointerUtil.getX(ev, 1) / getWidth();
            float y1 = PointerUtil.getY(ev, 1) / getHeight();
            float x2 = PointerUtil.getX(ev, 2) / getWidth();
            float y2 = PointerUtil.getY(ev, 2) / getHeight();
            int count = PointerUtil.getPointerCount(ev);
            String script = null;

            if (touchScript != null) {
               script = touchScript;
            }

            if (sAction.length() > 0) {
               if (script != null) {
                  // The quotes come out already backslash-escaped, e.g.
                  // {source:_map[\"v1\"],action:\"Down\",count:1,X:0.5,Y:0.25,x:[...],y:[...]},
                  // and the host gets viewId, the script and this text.
                  String jObj =
                      "{source:_map[\\\"" + viewId + "\\\"],action:\\\"" + sAction + "\\\",count:" + count + ",X:" + x0 + "," + "Y:" +
                          y0 + ",x:" + "[" + x0 + "," + x1 + "," + x2 + "]," + "y:" + "[" + y0 + "," + y1 + "," + y2 + "]}";
                  host.fireCallback(viewId, script, jObj);
               }

               // Send to native game engine
               try {
                  // ets lists only the active pointers: count 2 gives [0.5,0.1],[0.25,0.2], and a
                  // count of 0 keeps [],[].
                  if (gameView && navigating) {
                     String ets = "[],[]";
                     if (count == 1)
                        ets = "[" + x0 + "],[" + y0 + "]";
                     else if (count == 2)
                        ets = "[" + x0 + "," + x1 + "],[" + y0 + "," + y1 + "]";
                     else if (count >= 3)
                        ets = "[" + x0 + "," + x1 + "," + x2 + "]," + "[" + y0 + "," + y1 + "," + y2 + "]";
                     // Evaluated asynchronously because sync is null; any exception is dropped so
                     // the touch still reaches the detector and WebView.
                     evaluateScript("gfx._HandleTouch('" + sAction + "'," + ets + ")", null);
                  }
               } catch (Exception ex) {
                  //
               }
            }
         }

         // Finger touch with no buttons pressed (no action taken)
         if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            if (ev.getButtonState() == 0) {
               switch (ev.getActionMasked()) {
                  case MotionEvent.ACTION_DOWN:
                  case MotionEvent.ACTION_MOVE:
                  default:
                     break;
                  case MotionEvent.ACTION_UP:
                     break;
               }
            }
         }

         // When the detector reports the event consumed, WebView never receives it.
         if (padScroll) {
            if (gestureHandler.onTouchEvent(ev)) {
               return true;
            }
         }

         retVal = super.onTouchEvent(ev);
      }
      return retVal;
   }

   @Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
      if (basicInput) {
         inputConnection = new BaseInputConnection(this, false);
      } else {
         inputConnection = super.onCreateInputConnection(outAttrs);
      }
      return inputConnection;
   }

   @Override
   public boolean onGenericMotionEvent(MotionEvent event) {
      return super.onGenericMotionEvent(event);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      return super.onInterceptTouchEvent(event);
   }

   @Override
   public ActionMode startActionMode(ActionMode.Callback callback, int type) {
      return (actionBarHidden ? createActionMode() : super.startActionMode(callback, type));
   }

   @Override
   public ActionMode startActionMode(ActionMode.Callback callback) {
      return (actionBarHidden ? createActionMode() : super.startActionMode(callback));
   }

   //Helper to hide actionmode
   private ActionMode createActionMode() {
      return new ActionModeCallback(this);
   }

   private void postDeferred() {
      post(new RefreshRunnable(this));
   }

   /**
    * Blocks until the latch handed to SyncEvaluateRunnable is counted down, then returns jsResult.
    * post runs that runnable on the UI thread, so calling this from the UI thread would wait
    * forever.
    */
   private String evaluateSync(String script) throws InterruptedException {
      // Cleared first so a result left from an earlier call cannot be returned.
      jsResult = null;
      CountDownLatch latch = new CountDownLatch(1);
      post(new SyncEvaluateRunnable(this, script, latch));
      latch.await();
      return jsResult;
   }

   /////////////////////////////////////////////////////////
   // Override hardware key events
   /////////////////////////////////////////////////////////
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {

      // Events with key code 0 are never passed on and are still reported as handled.
      boolean result = true;

      if (DebugConfig.enabled)
         Log.d(logTag, "dispatchKeyEvent: getKeyCode=" + event.getKeyCode());
      if (DebugConfig.enabled)
         Log.d(logTag, "dispatchKeyEvent: getUnicodeChar=" + (char) event.getUnicodeChar());

      // Translate DPAD center to Enter
      if (ChromeClient.vimMode) {
         if (DebugConfig.enabled)
            Log.d(logTag, "translating Vim key");
         if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
         }
      }

      if (event.getKeyCode() != 0) {
         result = super.dispatchKeyEvent(event);
         if (event.getAction() == KeyEvent.ACTION_UP) {
            event.getKeyCode();
         }
      }
      return result;
   }

   @Override
   public void SetId(String controlId) {
      viewId = controlId;
   }

   /**
    * Clears navigating and loadDone before going back, as every navigation in this class does.
    */
   public final void navigateBack() {
      navigating = false;
      loadDone = false;
      goBack();
   }

   public final void zoomByScale(float zoomScale) {
      zoomBy(zoomScale);
   }

   public final void setChromeTag(String marker) {
      chromeClient.tag = marker;
   }

   public final void setDataSource(String sourceString, String baseUri) {
      dataString = sourceString;
      dataBaseUrl = baseUri;
   }

   /**
    * key is the suffix of a KEYCODE_ name, so "enter" becomes KEYCODE_ENTER. mods lists meta
    * names, so "shift_on ctrl_on" gives META_SHIFT_ON | META_CTRL_ON. Down and up are sent delayMs
    * apart while the calling thread sleeps.
    */
   public final void sendSimKey(String key, String mods, int delayMs) throws InterruptedException {

      if (DebugConfig.enabled)
         Log.d(logTag, "SimKey: keyName=" + key);

      int meta = 0;
      key = key.toUpperCase(Locale.ROOT);
      mods = mods.toUpperCase(Locale.ROOT);
      if (mods.contains("SHIFT_ON")) {
         meta |= KeyEvent.META_SHIFT_ON;
      }
      if (mods.contains("SHIFT_LEFT_ON")) {
         meta |= KeyEvent.META_SHIFT_LEFT_ON;
      }
      if (mods.contains("SHIFT_RIGHT_ON")) {
         meta |= KeyEvent.META_SHIFT_RIGHT_ON;
      }
      if (mods.contains("CTRL_ON")) {
         meta |= KeyEvent.META_CTRL_ON;
      }
      if (mods.contains("CTRL_LEFT_ON")) {
         meta |= KeyEvent.META_CTRL_LEFT_ON;
      }
      if (mods.contains("CTRL_RIGHT_ON")) {
         meta |= KeyEvent.META_CTRL_RIGHT_ON;
      }
      if (mods.contains("ALT_ON")) {
         meta |= KeyEvent.META_ALT_ON;
      }
      if (mods.contains("ALT_LEFT_ON")) {
         meta |= KeyEvent.META_ALT_LEFT_ON;
      }
      if (mods.contains("ALT_RIGHT_ON")) {
         meta |= KeyEvent.META_ALT_RIGHT_ON;
      }
      if (mods.contains("FUNCTION_ON")) {
         meta |= KeyEvent.META_FUNCTION_ON;
      }
      if (mods.contains("CAPS_LOCK_ON")) {
         meta |= KeyEvent.META_CAPS_LOCK_ON;
      }
      if (mods.contains("NUM_LOCK_ON")) {
         meta |= KeyEvent.META_NUM_LOCK_ON;
      }
      if (mods.contains("SCROLL_LOCK_ON")) {
         meta |= KeyEvent.META_SCROLL_LOCK_ON;
      }
      if (mods.contains("SYM_ON")) {
         meta |= KeyEvent.META_SYM_ON;
      }

      String keyString = "KEYCODE_" + key.toUpperCase(Locale.ROOT);

      // A negative delay falls back to 100 ms; zero sends down and up back to back.
      if (delayMs < 0)
         delayMs = 100;

      int keyCode = KeyEvent.keyCodeFromString(keyString);
      // Uses the IME's stored connection in basicInput mode, otherwise a fresh full-editor
      // connection on this view.
      if (basicInput && inputConnection != null) {
         inputConnection.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
         Thread.sleep(delayMs);
         inputConnection.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
      } else {
         InputConnection input = new BaseInputConnection(this, true);
         input.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, meta));
         Thread.sleep(delayMs);
         input.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
      }
   }

   /**
    * htmlCode is loaded directly; the resolved fileName serves only as the base URL for relative
    * references, and the history URL is null.
    */
   public final void loadHtml(String htmlCode, String fileName, String baseDir) {
      String mime = "text/html";
      String encoding = "UTF-8";
      baseDir = baseDir.toLowerCase(Locale.ROOT);

      fileName = FileUtil.resolvePath(fileName, IOIOScript.appPath);
      if (fileName.indexOf("file:") == -1 && fileName.indexOf("http:") == -1 && fileName.indexOf("https:") == -1) {
         fileName = "file://" + fileName;
      }

      navigating = false;
      loadDone = false;
      loadDataWithBaseURL(fileName, htmlCode, mime, encoding, null);
   }

   public final void setPausedState(boolean paused) {
      // Does nothing when the nopause option was given; otherwise maps to WebView onPause or
      // onResume.
      if (!pauseEnabled)
         return;

      if (DebugConfig.enabled)
         Log.d(logTag, "Webview: PauseResume - " + paused);
      if (paused)
         onPause();
      else
         onResume();
   }

   public final void navigateForward() {
      navigating = false;
      loadDone = false;
      goForward();
   }

   public final void setTextScale(float cssScale) {
      // cssScale 1.25 gives a text zoom of 125 percent; the product is truncated, so 1.333 gives
      // 133.
      settings.setTextZoom((int) (100.0F * cssScale));
   }

   public final void setPendingUrl(String newUrl) {
      pendingUrl = newUrl;
   }

   public final void loadScript(String urlString, String loadOptions) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

      String fileName = "";
      loadOptions = loadOptions.toLowerCase(Locale.ROOT);
      String htmlText = "";
      String injectText = "";
      String folder = IOIOScript.appPath;

      // Decrypting needs both the decrypt option and one of the ChromeClient allow or force flags.
      // The file text is decrypted with the key OsUtil.fileKey returns for that name and loaded as
      // inline HTML.
      if (loadOptions.contains("decrypt") && (ChromeClient.allowDecrypt || ChromeClient.forceDecrypt)) {
         fileName = urlString.replace("file://", "");
         htmlText = FileUtil.readText(context.getAssets(), fileName, null, folder);
         injectText = new Decryptor(null, "").decrypt(htmlText, OsUtil.fileKey(fileName));
         loadHtml(injectText, "", "");
         return;
      } else {
         // Other loads are resolved and prefixed as in loadHtml, then posted so the WebView load
         // runs on the UI thread.
         urlString = FileUtil.resolvePath(urlString, folder);
         if (urlString.indexOf("file:") == -1 && urlString.indexOf("http:") == -1 && urlString.indexOf("https:") == -1) {
            urlString = "file://" + urlString;
         }

         // Switch to the UI thread
         navigating = false;
         loadDone = false;
         post(new LoadRunnable(this, this, urlString));
         return;
      }
   }

   public final void setInjectedScript(String data) {
      injectedScript = data;
   }

   public final void setLastKeyValue(String key, String value) {
      lastKey = key;
      lastValue = value;
   }

   public final boolean hasBackHistory() {
      return canGoBack();
   }

   /**
    * Only the "sync" mode returns the script's result; the other paths return "" at once. With
    * host.evaluator set, evaluateJavascript runs directly and sync is passed on to
    * JsResultCallback; otherwise an EvaluateRunnable is posted.
    */
   public final String evaluateScript(String jsText, String sync) throws InterruptedException {
      String result = "";
      if ("sync".equals(sync)) {
         result = evaluateSync(jsText);
      } else {
         if (host.evaluator != null) {
            evaluateJavascript(jsText, new JsResultCallback(this, sync));
         } else {
            post(new EvaluateRunnable(this, this, jsText));
         }
      }
      return result;
   }

   public final void setTouchScript(String touchCode) {
      touchScript = touchCode;
   }

   public final boolean hasForwardHistory() {
      return canGoForward();
   }

   public final void clearNavHistory() {
      clearHistory();
   }

   public final void setMainScript(String jsText) {
      mainScript = jsText;
   }

   public final String currentUrl() {
      return getUrl();
   }

   public final void setExtraScript(String data) {
      extraScript = data;
   }

   public final String pageTitle() {
      return getTitle();
   }

   public final void setPadScroll(String padString) {
      // Any string containing padscroll, in any case, turns pad scrolling on; every other string
      // turns it off.
      padString = padString.toLowerCase();
      if (padString.contains("padscroll"))
         padScroll = true;
      else
         padScroll = false;
   }

   /**
    * Wipes history, form data and the cache, including disk files, before reloading the current
    * page.
    */
   public final void reloadClean() {
      navigating = false;
      loadDone = false;
      clearHistory();
      clearFormData();
      clearCache(true);
      reload();
   }

   public final void setLastScript(String jsCode) {
      lastScript = jsCode;
   }

   public final void stopPageLoad() {
      stopLoading();
   }

   public final void setBaseUrl(String url) {
      baseUrl = url;
   }

   /**
    * Reaches the print framework through reflection. It reads Context.PRINT_SERVICE, gets the
    * print manager from the host, builds default PrintAttributes and calls print with the job name
    * "My Document" and this view's createPrintDocumentAdapter. A missing class, field or method
    * surfaces as one of the declared exceptions.
    */
   public final void printPage() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
      // Get a PrintManager instance
      String printService = (String) Context.class.getDeclaredField("PRINT_SERVICE").get(null);
      Object printManager = this.host.getSystemService(printService);

      Class<?> printDocumentAdapterClass = Class.forName("android.print.PrintDocumentAdapter");
      Object printDocumentAdapter = getClass().getMethod("createPrintDocumentAdapter").invoke(this);

      Class<?> printAttributesBuilderClass = Class.forName("android.print.PrintAttributes$Builder");
      Object printAttributes = printAttributesBuilderClass.getConstructor().newInstance();
      printAttributes = printAttributesBuilderClass.getMethod("build").invoke(printAttributes);

      // The print signature is looked up using the runtime class of the built attributes.
      Method printMethod = printManager.getClass().getMethod("print", String.class, printDocumentAdapterClass, printAttributes.getClass());
      printMethod.invoke(printManager, "My Document", printDocumentAdapter, printAttributes);
   }

   public final void setUserAgent(String userAgentString) {
      settings.setUserAgentString(userAgentString);
   }

   public final void setTokens(String tokens) {
      // A limit of -1 keeps trailing empty tokens, so "a,,b," splits into a, empty, b and empty.
      csvTokens = tokens.split(",", -1);
   }

   /**
    * Draws the view's current content into a bitmap the size of the view and writes it as JPEG at
    * quality 95; a zero width or height makes createBitmap throw.
    */
   public final void saveJpeg(String fileName) throws IOException {
      if (DebugConfig.enabled)
         Log.d(logTag, "Saving jpeg: " + fileName);
      Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      this.draw(canvas);
      FileOutputStream stream = new FileOutputStream(fileName);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
      stream.close();
   }
}
