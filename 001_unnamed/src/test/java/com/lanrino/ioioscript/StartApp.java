/*
 * Starts the app with the "detect180" option and prints what the start leaves behind. It prints
 * the options the activity kept, the class of the root view's first child, and the classes of the
 * WebView's client and download listener. It also prints the files found in IOIOScript.appPath,
 * app.ready and the last URL loaded. It asserts nothing, so it fails only if the start or one of
 * these lookups throws.
 */
package com.lanrino.ioioscript;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts IOIOScript under Robolectric, which stands in for the phone, and prints what it did:
// mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {

   @Test
   public void start() throws Exception {
      IOIOScript script = TestApp.start("detect180");
      System.out.println("started " + script.getClass().getName() + " with options '" + script.options + "'");
      // The cast and getChildAt(0) expect rootView to be a ViewGroup with at least one child.
      System.out.println("root view " + script.rootView.getClass().getSimpleName() + " holds " + ((ViewGroup) script.rootView).getChildAt(0).getClass().getSimpleName()
          + " with " + shadowOf(script.webView).getWebViewClient().getClass().getSimpleName() + " and " + shadowOf(script.webView).getDownloadListener().getClass().getSimpleName());
      System.out.println("extracted to " + IOIOScript.appPath + ": " + Arrays.toString(new File(IOIOScript.appPath).list()));
      System.out.println("app ready: " + script.app.ready + "; last sent to the main view: " + shadowOf(script.webView).getLastLoadedUrl());
   }
}
