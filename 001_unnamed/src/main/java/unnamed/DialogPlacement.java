/*
 * A mutable holder whose fields all start at zero until a caller sets them.
 */
package unnamed;

// Where the app's dialogs go: position is a Gravity, offsets are in dp, margin a fraction of the screen
public final class DialogPlacement {
    public int position;
    public int offsetX;
    public int offsetY;
    public float margin;
}
