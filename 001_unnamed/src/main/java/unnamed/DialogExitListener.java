/*
 * Click handler for the single dialog button built by ShowDialogTask. It exits the app through
 * IOIOScript only when that task's options contain "exit".
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrino.ioioscript.IOIOScript;

final class DialogExitListener implements DialogInterface.OnClickListener {
    private ShowDialogTask owner;

    DialogExitListener(ShowDialogTask showDialogTask) {
        this.owner = showDialogTask;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.owner.options.contains("exit")) {
            IOIOScript.exitApp(this.owner.script);
        }
    }
}
