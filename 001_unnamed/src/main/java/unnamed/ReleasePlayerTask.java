/*
 * Releases the owner's media player if one exists, then always clears the field to null.
 */
package unnamed;

final class ReleasePlayerTask implements Runnable {
    private OsUtil owner;

    ReleasePlayerTask(OsUtil osUtil) {
        this.owner = osUtil;
    }

    public final void run() {
        if (this.owner.player != null) {
            this.owner.player.release();
        }
        this.owner.player = null;
    }
}
