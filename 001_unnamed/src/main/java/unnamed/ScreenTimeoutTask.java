/*
 * Timer job that posts a RestoreTimeoutTask to the host's handler, so the settings write runs on
 * the handler's thread.
 */
package unnamed;

import java.util.TimerTask;

final class ScreenTimeoutTask extends TimerTask {
    final OsUtil host;
    final int timeout;

    ScreenTimeoutTask(OsUtil osUtil, int timeout) {
        this.host = osUtil;
        this.timeout = timeout;
    }

    public final void run() {
        this.host.handler.post(new RestoreTimeoutTask(this));
    }
}
