/*
 * ChromeClient.theme holds the shared instance. Colours are long so that -1 can mark unset while
 * opaque ARGB colours, which are negative as int, stay positive. Float sizes use -1 the same way,
 * and a cornerRadius of 0 gives square corners.
 */
package unnamed;

// The look of the app's dialogs: colours are ARGB, -1 (or null) leaves the platform's look
public final class DialogTheme {
    public boolean dimBehind = true;
    public DialogPlacement dialogPlacement = null;
    public long titleColor = -1;
    public String titleFont = null;
    public int titleFontStyle = 0;
    public long dividerColor = -1;
    public long titleBarColor = -1;
    public float titleBarSize = -1;
    public String backgroundImage = null;
    public String backgroundMode = null;
    public long backgroundColor = -1;
    public float cornerRadius = 0;
    public long messageColor = -1;
    public long buttonColor = -1;
    public long buttonTextColor = -1;
    public float titleHeight = -1;
    public String titleHeightUnit = "dip";
}
