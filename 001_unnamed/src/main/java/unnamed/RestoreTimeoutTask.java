/*
 * Main-thread job that writes the timeout saved in its ScreenTimeoutTask back into the system
 * screen-off timeout setting.
 */
package unnamed;

import android.provider.Settings;
import android.util.Log;

final class RestoreTimeoutTask implements Runnable {
    private ScreenTimeoutTask task;

    RestoreTimeoutTask(ScreenTimeoutTask screenTimeoutTask) {
        this.task = screenTimeoutTask;
    }

    public final void run() {
        if (DebugConfig.enabled) {
            Log.d(OsUtil.TAG, "Restoring screen timeout");
        }
        Settings.System.putInt(this.task.host.context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, this.task.timeout);
    }
}
