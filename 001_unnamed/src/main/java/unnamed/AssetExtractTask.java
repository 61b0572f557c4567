/*
 * Background job that copies the assets under "sdcard" to /sdcard/ plus the app name. It then
 * prepares the start and fires the script's start events, sending any failure to the owner's error
 * handler.
 */
package unnamed;

import com.lanrino.ioioscript.IOIOScript;

final class AssetExtractTask implements Runnable {
    private boolean overwrite;
    private OsUtil owner;

    AssetExtractTask(OsUtil osUtil, boolean overwrite) {
        this.owner = osUtil;
        this.overwrite = overwrite;
    }

    public final void run() {
        try {
            FileUtil.extractAssets(this.owner.context.getAssets(), "sdcard", "/sdcard/" + IOIOScript.appName, this.overwrite, false, "", "");
            // Preparation and the start events run only after extraction returns without error, so
            // they can rely on the copied files.
            this.owner.prepareStart();
            this.owner.script.OnEvent("OnStart()");
            this.owner.script.OnEvent("prompt('#','_Start')");
        } catch (Exception e) {
            this.owner.OnError("ExtractAssets failed: " + e.toString());
        }
    }
}
