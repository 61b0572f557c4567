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
        RestoreTimeoutTask restoreTimeoutTask = new RestoreTimeoutTask(this);
        this.host.handler.post(restoreTimeoutTask);
    }
}
