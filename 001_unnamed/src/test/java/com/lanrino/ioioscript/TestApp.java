/*
 * Provides start, which launches the activity with an options extra and polls until the main
 * WebView has loaded the start prompt, and idle, which both tests and start use to let threads and
 * the main looper progress.
 */
package com.lanrino.ioioscript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

// Starts the app as its launcher does and waits until its start has reached the script
final class TestApp {
   /**
    * start compares this with the main WebView's last loaded URL.
    */
   static final String START_PROMPT = "javascript:prompt('#','_Start')";

   static IOIOScript start(String options) throws InterruptedException {
      IOIOScript script = Robolectric.buildActivity(IOIOScript.class, new Intent().putExtra("options", options)).setup().get();
      // Polls at most 500 times, about 5 seconds of sleeps. The activity is returned even if the
      // prompt never arrived, so a failure shows up later in the caller.
      for (int i = 0; i < 500 && !START_PROMPT.equals(shadowOf(script.webView).getLastLoadedUrl()); i++) {
         idle();
      }
      return script;
   }

   static void idle() throws InterruptedException {
      // The sleep gives background threads time before the queued main-thread tasks run.
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
   }
}
