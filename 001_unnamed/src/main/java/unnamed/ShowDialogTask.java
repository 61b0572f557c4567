/*
 * Builds and shows the app's single alert dialog, styled by the shared theme in ChromeClient. It
 * must run on the UI thread. It replaces any dialog already open, then applies option flags,
 * placement, colors, fonts, backgrounds and title height. The options string is searched for
 * substrings ("exit", "nodim", "nofocus", "old"). Theme colors use -1 as "not set".
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrino.androidscriptfree.R;
import com.lanrino.ioioscript.ChromeClient;
import com.lanrino.ioioscript.IOIOScript;

public final class ShowDialogTask implements Runnable {
    /**
     * Package-visible so DialogExitListener can check it for "exit" when the button is clicked.
     */
    final String options;
    private String message;
    /**
     * A nonzero value overrides the theme's placement; 0 means use the theme's placement, if it
     * has one.
     */
    private int position;
    private String title;
    final IOIOScript script;

    public ShowDialogTask(IOIOScript ioioScript, String title, String message, String options, int position) {
        this.script = ioioScript;
        this.title = title;
        this.message = message;
        this.options = options;
        this.position = position;
    }

    public final void run() {
        // Only one dialog is tracked, so an open one is dismissed before the new one takes the
        // shared slot.
        if (this.script.activeDialog != null) {
            this.script.activeDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.script.app.activity, R.style.AlertDialog);
        builder.setTitle(this.title);
        builder.setMessage(this.message);
        // Not cancelable, so the button is the only way to close the dialog and always runs the
        // exit check.
        builder.setCancelable(false);
        builder.setPositiveButton(ChromeClient.customOkText != null ? ChromeClient.customOkText : ChromeClient.okText, new DialogExitListener(this));
        AlertDialog dialog = builder.create();
        this.script.activeDialog = dialog;
        // Dimming is removed when the options ask for it or when the theme turns it off.
        if (this.options.contains("nodim") || !ChromeClient.theme.dimBehind) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (this.options.contains("nofocus")) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The dialog is shown before any view lookups, because the title, panel and button views
        // exist only after show.
        dialog.show();
        if (this.position != 0) {
            DialogStyler.placeDialog(dialog, this.script.context, this.position, 0, 0, 0);
        } else if (ChromeClient.theme.dialogPlacement != null) {
            DialogPlacement dialogPlacement = ChromeClient.theme.dialogPlacement;
            DialogStyler.placeDialog(dialog, this.script.context, dialogPlacement.position, dialogPlacement.offsetX, dialogPlacement.offsetY, dialogPlacement.margin);
        }
        long titleColor = ChromeClient.theme.titleColor;
        if (this.title != null) {
            TextView textView = (TextView) dialog.findViewById(this.script.context.getResources().getIdentifier("android:id/alertTitle", null, null));
            // Colors are held as long so any color value set through the theme stays above -1. For
            // example, opaque black is 4278190080 as a long, which passes this test, and the cast
            // to int gives the color back.
            if (titleColor > -1) {
                textView.setTextColor((int) titleColor);
            }
            IOIOScript.applyFont(textView, ChromeClient.theme.titleFont, ChromeClient.theme.titleFontStyle);
        }
        long dividerColor = ChromeClient.theme.dividerColor;
        if (dividerColor > -1 && this.title != null) {
            dialog.findViewById(this.script.context.getResources().getIdentifier("android:id/titleDivider", null, null)).setBackgroundColor((int) dividerColor);
        }
        // The custom title bar style is skipped for the "old" option and for dialogs with no
        // title.
        if (this.title != null && !this.options.contains("old")) {
            DialogStyler.styleTitleBar(dialog, this.script.context, ChromeClient.theme.titleBarColor, ChromeClient.theme.titleBarSize);
        }
        if (ChromeClient.theme.backgroundImage != null) {
            // Top, content and button panels get the same background image. The top panel is
            // skipped when there is no title, and any lookup or load error is ignored so the
            // dialog still shows.
            try {
                if (this.title != null) {
                    DialogStyler.setPanelBackground(this.script.context, (LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("topPanel", "id", "android")), ChromeClient.theme.backgroundImage, ChromeClient.theme.backgroundMode);
                }
                DialogStyler.setPanelBackground(this.script.context, (LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("contentPanel", "id", "android")), ChromeClient.theme.backgroundImage, ChromeClient.theme.backgroundMode);
                DialogStyler.setPanelBackground(this.script.context, (LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("buttonPanel", "id", "android")), ChromeClient.theme.backgroundImage, ChromeClient.theme.backgroundMode);
            } catch (Exception ignored) {
            }
        } else {
            long backgroundColor = ChromeClient.theme.backgroundColor;
            if (backgroundColor > -1) {
                // The color is applied both to the window, as a rounded shape, and to each panel,
                // because the panels would otherwise cover it with their own backgrounds.
                dialog.getWindow().setBackgroundDrawable(DrawableFactory.createBackground((int) backgroundColor, FileUtil.toPixels(ChromeClient.theme.cornerRadius, this.script.context)));
                if (this.title != null) {
                    ((LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("topPanel", "id", "android"))).setBackgroundDrawable(new ColorDrawable((int) backgroundColor));
                }
                ((LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("contentPanel", "id", "android"))).setBackgroundDrawable(new ColorDrawable((int) backgroundColor));
                ((LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("buttonPanel", "id", "android"))).setBackgroundDrawable(new ColorDrawable((int) backgroundColor));
            }
        }
        long messageColor = ChromeClient.theme.messageColor;
        // The message text view is found through the platform's own id; the other parts are looked
        // up by name at runtime.
        if (messageColor > -1) {
            ((TextView) dialog.findViewById(android.R.id.message)).setTextColor((int) messageColor);
        }
        // Buttons are restyled when either the fill or the text color is set; the styler gets both
        // values, including an unset -1.
        if (ChromeClient.theme.buttonColor > -1 || ChromeClient.theme.buttonTextColor > -1) {
            DialogStyler.styleButtons(dialog, ChromeClient.theme.buttonColor, ChromeClient.theme.buttonTextColor);
        }
        float titleHeight = ChromeClient.theme.titleHeight;
        String unit = ChromeClient.theme.titleHeightUnit;
        if (titleHeight > -1) {
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(this.script.context.getResources().getIdentifier("title_template", "id", "android"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // A title height puts fixed 10dip side margins on the title template, then sets its
            // height in the theme's unit.
            layoutParams.setMargins((int) FileUtil.convertSize(this.script.context, 10.0f, "dip"), 0, (int) FileUtil.convertSize(this.script.context, 10.0f, "dip"), 0);
            layoutParams.height = (int) FileUtil.convertSize(this.script.context, titleHeight, unit);
            linearLayout.setLayoutParams(layoutParams);
        }
    }
}
