/*
 * Tests ShowDialogTask, which builds the app's alert dialog from a title, a message,
 * comma-separated options and a gravity. It takes its styling from the static ChromeClient.theme
 * and its button label from ChromeClient.customOkText. Because both are static, teardown puts back
 * a fresh DialogTheme and a null OK text, so one test's styling cannot reach the next. The show
 * helper runs the task directly on the test thread and takes the dialog Robolectric recorded last.
 * The find helper reaches the platform's internal dialog views by their android id names.
 */
package com.lanrino.ioioscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DialogPlacement;
import unnamed.DialogTheme;
import unnamed.ShowDialogTask;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogTaskTest {
   private IOIOScript script;

   @Before
   public void startApp() throws Exception {
      script = TestApp.start("");
   }

   @After
   public void resetTheme() {
      ChromeClient.theme = new DialogTheme();
      ChromeClient.customOkText = null;
   }

   private AlertDialog show(String title, String options, int position) {
      // run() is called directly, so the dialog exists without idling the looper; the message is
      // always "Disk full".
      new ShowDialogTask(script, title, "Disk full", options, position).run();
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   private View find(AlertDialog dialog, String id) {
      // getIdentifier with package "android" resolves internal ids such as topPanel and
      // alertTitle, which have no public R.id constant.
      return dialog.findViewById(script.getResources().getIdentifier(id, "id", "android"));
   }

   @Test
   public void showAlertShowsOneAlertAtATime() {
      // showAlert takes the message first and the title second, and the looper is idled before the
      // dialog is read.
      script.showAlert("Disk full", "Error");
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Error", shadowOf(first).getTitle().toString());
      assertEquals("Disk full", shadowOf(first).getMessage().toString());
      // The dialog can't be cancelled, so its OK button is the way to close it.
      assertFalse(shadowOf(first).isCancelable());
      assertEquals("OK", first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

      // customOkText replaces the "OK" label. Showing a second dialog dismisses the first, so only
      // one stays open.
      ChromeClient.customOkText = "Fine";
      AlertDialog second = show("Error", "", 0);
      assertTrue(shadowOf(first).hasBeenDismissed());
      assertEquals("Fine", second.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
   }

   @Test
   public void okEndsTheAppOnlyWithExit() {
      // OK on a dialog without the exit option leaves the activity running; with "exit", the same
      // click starts finishing it.
      show("Note", "", 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(script.isFinishing());
      show("Note", "exit", 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(script.isFinishing());
   }

   @Test
   public void anUnsetThemeLeavesTheDialogAlone() {
      AlertDialog plain = show("Note", "", 0);
      WindowManager.LayoutParams attributes = plain.getWindow().getAttributes();
      // By default the window dims what lies behind it and takes focus. A fresh DialogTheme adds
      // neither a GradientDrawable window background nor a coloured title panel.
      assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
      assertEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      assertFalse(plain.getWindow().getDecorView().getBackground() instanceof GradientDrawable);
      assertFalse(find(plain, "topPanel").getBackground() instanceof ColorDrawable);

      // The options nodim and nofocus clear the dim flag and set FLAG_NOT_FOCUSABLE.
      AlertDialog quiet = show("Note", "nodim,nofocus", 0);
      attributes = quiet.getWindow().getAttributes();
      assertEquals(0, attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
   }

   @Test
   public void aSetThemeStylesTheDialog() {
      DialogTheme theme = ChromeClient.theme;
      // Theme colours are stored as long ARGB values, yet they come out equal to int colours such
      // as Color.RED on the views.
      theme.titleColor = 0xFFFF0000L;
      theme.messageColor = 0xFF00FF00L;
      theme.dividerColor = 0xFF0000FFL;
      theme.titleBarColor = 0xFF111111L;
      // titleBarSize 30 ends up as the title's text size in sp, that is 30 times scaledDensity in
      // pixels.
      theme.titleBarSize = 30;
      theme.backgroundColor = 0xFF222222L;
      // cornerRadius 8 is applied in dp, giving 8 times density on the window's GradientDrawable.
      theme.cornerRadius = 8;
      theme.buttonColor = 0xFF333333L;
      theme.buttonTextColor = 0xFFFFFFFFL;
      // Because the unit is "px", titleHeight 40 reaches title_template's layout height unscaled.
      theme.titleHeight = 40;
      theme.titleHeightUnit = "px";
      theme.dialogPlacement = new DialogPlacement();
      theme.dialogPlacement.position = Gravity.TOP;
      // offsetY 10 is applied in dp, so the window's y becomes (int) (10 times density).
      theme.dialogPlacement.offsetY = 10;

      AlertDialog dialog = show("Title", "", 0);
      float density = script.getResources().getDisplayMetrics().density;
      assertEquals(Color.RED, ((TextView) find(dialog, "alertTitle")).getCurrentTextColor());
      assertEquals(30 * script.getResources().getDisplayMetrics().scaledDensity, ((TextView) find(dialog, "alertTitle")).getTextSize(), 0.01);
      assertEquals(Color.GREEN, ((TextView) dialog.findViewById(android.R.id.message)).getCurrentTextColor());
      assertEquals(Color.BLUE, ((ColorDrawable) find(dialog, "titleDivider").getBackground()).getColor());
      // backgroundColor fills both contentPanel and the window's rounded background.
      assertEquals(0xFF222222, ((ColorDrawable) find(dialog, "contentPanel").getBackground()).getColor());
      GradientDrawable window = (GradientDrawable) dialog.getWindow().getDecorView().getBackground();
      assertEquals(0xFF222222, window.getColor().getDefaultColor());
      assertEquals(8 * density, window.getCornerRadius(), 0.01);
      assertEquals(0xFF333333, ((ColorDrawable) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getBackground()).getColor());
      assertEquals(Color.WHITE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
      assertEquals(40, find(dialog, "title_template").getLayoutParams().height);
      assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
      assertEquals((int) (10 * density), dialog.getWindow().getAttributes().y);

      // A non-zero gravity argument takes over from the theme's placement. Gravity becomes BOTTOM,
      // and the theme's y offset is not applied, leaving y at 0.
      AlertDialog placed = show("Title", "old", Gravity.BOTTOM);
      assertEquals(Gravity.BOTTOM, placed.getWindow().getAttributes().gravity);
      assertEquals(0, placed.getWindow().getAttributes().y);
   }
}
