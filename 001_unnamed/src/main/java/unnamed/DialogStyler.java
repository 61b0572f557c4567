/*
 * Static helpers that adjust an AlertDialog the caller has already built: window placement, title
 * bar colour and size, panel background image and positive-button colours. A value of -1 or below
 * means leave that part as it is, matching DialogTheme's defaults. The title and button helpers
 * look up views that exist only once the dialog has been created, so they must run after show.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrino.ioioscript.IOIOScript;

public final class DialogStyler {

    // position: a Gravity; offsets in dp; margin: a fraction of the screen
    public static void placeDialog(AlertDialog dialog, Context context, int position, int offsetX, int offsetY, float margin) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = position;
        // toPixels scales by screen density. 10 dp on a density-2.0 screen becomes 20 px.
        attributes.x = (int) FileUtil.toPixels(offsetX, context);
        attributes.y = (int) FileUtil.toPixels(offsetY, context);
        // The same fraction is used both ways. 0.1 keeps the dialog a tenth of the screen from the
        // edge it is placed against.
        attributes.horizontalMargin = margin;
        attributes.verticalMargin = margin;
        window.setAttributes(attributes);
    }

    // color: the title bar's background; size: the title's text size in sp
    public static void styleTitleBar(AlertDialog dialog, Context context, long color, float size) {
        // Colours arrive as long so that -1 can mean unset while an opaque colour such as
        // 0xFF000000, which is negative as an int, stays positive. The int cast keeps its bits.
        if (color > -1) {
            // The platform's own title panel is found by its resource name in the android package.
            dialog.findViewById(context.getResources().getIdentifier("topPanel", "id", "android")).setBackgroundColor((int) color);
        }
        if (size > -1) {
            ((TextView) dialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"))).setTextSize(size);
        }
    }

    // image: a file under the app's folder; mode "repeat" tiles it, else it is stretched
    public static void setPanelBackground(Context context, LinearLayout panel, String image, String mode) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), FileUtil.resolvePath(image, IOIOScript.appPath));
        if (mode != null && mode.contains("repeat")) {
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        panel.setBackgroundDrawable(drawable);
    }

    public static void styleButtons(AlertDialog dialog, long color, long textColor) {
        // getButton returns null until the dialog has been created.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (color > -1) {
            button.setBackgroundColor((int) color);
        }
        if (textColor > -1) {
            button.setTextColor((int) textColor);
        }
    }
}
