package com.lanrino.ioioscript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// Starts IOIOScript under Robolectric, which stands in for the phone, and prints what it did:
// mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {

   @Test
   public void start() throws Exception {
      IOIOScript script = Robolectric.setupActivity(IOIOScript.class);
      ShadowWebView main = shadowOf(script.webView);
      for (int i = 0; i < 500 && !"javascript:prompt('#','_Start')".equals(main.getLastLoadedUrl()); i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
      }
      System.out.println("root view: " + script.rootView + " holding " + ((android.view.ViewGroup) script.rootView).getChildAt(0));
      System.out.println("main view client: " + main.getWebViewClient().getClass().getSimpleName()
          + ", downloads: " + main.getDownloadListener().getClass().getSimpleName());
      System.out.println("extracted to " + IOIOScript.appPath + ": " + Arrays.toString(new File(IOIOScript.appPath).list()));
      System.out.println("app ready: " + script.app.ready + ", last url loaded: " + main.getLastLoadedUrl());
   }
}
