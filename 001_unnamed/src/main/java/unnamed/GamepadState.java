/*
 * Tracks the live state of one gamepad or joystick device: which buttons are held and the latest
 * value of each joystick axis. The constructor fixes the device's axis list. The key and motion
 * handlers update state as events arrive. getValue reads one control by name, and describeState
 * serialises all of them into a JavaScript object literal. Button state is 1 while held and 0
 * after release; a key never seen also reads as 0. All reads are snapshots of the last event
 * handled.
 */
package unnamed;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class GamepadState {
    /**
     * Log tag shared by every instance; used only when debug logging is on.
     */
    private static String tag = "Nxt";
    /**
     * Axis ids of the device's joystick motion ranges, in the order the device reports them; index
     * i here matches index i in axisValues.
     */
    private final int[] axes;
    /**
     * Last value seen for each axis in axes, at the same index; all values start at 0 until the
     * first motion event.
     */
    private final float[] axisValues;
    private final InputDevice device;
    /**
     * Maps a key code to 1 (down) or 0 (up). A missing key reads as 0 through SparseIntArray.get's
     * default.
     */
    private final SparseIntArray keyStates;

    /**
     * Counts the joystick ranges first so both arrays get their exact size, then fills axes in a
     * second pass over the same list. A device with no joystick ranges gets empty arrays, and
     * every axis query then falls through to the button lookups.
     */
    public GamepadState(InputDevice inputDevice) {
        this.device = inputDevice;
        int i = 0;
        int axisCount = 0;
        for (InputDevice.MotionRange range : this.device.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                axisCount++;
            }
        }
        this.axes = new int[axisCount];
        this.axisValues = new float[axisCount];
        for (InputDevice.MotionRange motionRange : this.device.getMotionRanges()) {
            if ((motionRange.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                this.axes[i] = motionRange.getAxis();
                i++;
            }
        }
        this.keyStates = new SparseIntArray();
    }

    /**
     * Formats with three decimals, so 0.25f becomes "0.250" in describeState's output.
     */
    private static String formatFloat(float f) {
        return String.format("%.3f", f);
    }

    /**
     * Treats the five D-pad keys and every key the platform calls a gamepad button as gamepad
     * input; all other key codes are left for other handlers.
     */
    private static boolean isGamepadKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return KeyEvent.isGamepadButton(keyCode);
        }
    }

    /**
     * Looks up one control by a case-insensitive name with hyphens removed. Names are D-pad
     * directions, axis0 to axis9, btn1 to btn12, or the lettered and shoulder buttons. Anything
     * else is parsed as a raw key code. Buttons return 1 or 0, and axes return their last stored
     * value.
     */
    public final float getValue(String str) {
        // Normalises names so "Axis-0" and "AXIS0" both become "axis0", and "Thumb-Left" becomes
        // "thumbleft".
        String name = str.toLowerCase().replace("-", "");
        if (name.equals("up")) {
            return this.keyStates.get(KeyEvent.KEYCODE_DPAD_UP);
        }
        if (name.equals("down")) {
            return this.keyStates.get(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        if (name.equals("left")) {
            return this.keyStates.get(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        if (name.equals("right")) {
            return this.keyStates.get(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        if (name.equals("center")) {
            return this.keyStates.get(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        // Each axis name checks the array length first. On a two-axis device, "axis3" skips every
        // axis branch and reaches the final raw key-code lookup instead of indexing past the end.
        if (name.equals("axis0") && this.axisValues.length > 0) {
            return this.axisValues[0];
        }
        if (name.equals("axis1") && this.axisValues.length > 1) {
            return this.axisValues[1];
        }
        if (name.equals("axis2") && this.axisValues.length > 2) {
            return this.axisValues[2];
        }
        if (name.equals("axis3") && this.axisValues.length > 3) {
            return this.axisValues[3];
        }
        if (name.equals("axis4") && this.axisValues.length > 4) {
            return this.axisValues[4];
        }
        if (name.equals("axis5") && this.axisValues.length > 5) {
            return this.axisValues[5];
        }
        if (name.equals("axis6") && this.axisValues.length > 6) {
            return this.axisValues[6];
        }
        if (name.equals("axis7") && this.axisValues.length > 7) {
            return this.axisValues[7];
        }
        if (name.equals("axis8") && this.axisValues.length > 8) {
            return this.axisValues[8];
        }
        if (name.equals("axis9") && this.axisValues.length > 9) {
            return this.axisValues[9];
        }
        // Any name starting with "btn" ends here. An unknown one such as "btn13" returns 0.0 and
        // is never parsed as a key code.
        if (name.startsWith("btn")) {
            return name.equals("btn1") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_1) : name.equals("btn2") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_2) : name.equals("btn3") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_3) : name.equals("btn4") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_4) : name.equals("btn5") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_5) : name.equals("btn6") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_6) : name.equals("btn7") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_7) : name.equals("btn8") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_8) : name.equals("btn9") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_9) : name.equals("btn10") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_10) : name.equals("btn11") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_11) : name.equals("btn12") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_12) : 0.0f;
        }
        // The last fallback sends the whole name through FileUtil.parseInt with default 0, so a
        // numeric name reads the state stored for that raw key code.
        return name.equals("x") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_X) : name.equals("y") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_Y) : name.equals("z") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_Z) : name.equals("a") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_A) : name.equals("b") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_B) : name.equals("c") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_C) : name.equals("start") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_START) : name.equals("thumbleft") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_THUMBL) : name.equals("thumbright") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_THUMBR) : name.equals("l1") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_L1) : name.equals("r1") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_R1) : name.equals("l2") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_L2) : name.equals("r2") ? this.keyStates.get(KeyEvent.KEYCODE_BUTTON_R2) : this.keyStates.get(FileUtil.parseInt(name, 0));
    }

    public final String getName() {
        return this.device.getName();
    }

    /**
     * Marks the key as held only on the first down event, so auto-repeat events do not rewrite
     * state or log again. Gamepad keys still return true on repeats, so the event counts as
     * handled either way.
     */
    public final boolean onKeyDown(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (isGamepadKey(keyCode)) {
            if (keyEvent.getRepeatCount() == 0) {
                String keyName = KeyEvent.keyCodeToString(keyCode);
                this.keyStates.put(keyCode, 1);
                if (DebugConfig.enabled) {
                    Log.i(tag, this.device.getName() + " - Key Down: " + keyName);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false for non-gamepad keys so the caller can pass them on, and true for gamepad keys
     * even when no state changes.
     */
    public final boolean onKeyUp(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (!isGamepadKey(keyCode)) {
            return false;
        }
        // Writes 0 only for keys already in the map, so a release whose press was never seen adds
        // no entry; the key still reads as 0.
        if (this.keyStates.indexOfKey(keyCode) >= 0) {
            String keyName = KeyEvent.keyCodeToString(keyCode);
            this.keyStates.put(keyCode, 0);
            if (DebugConfig.enabled) {
                Log.i(tag, this.device.getName() + " - Key Up: " + keyName);
            }
        }
        return true;
    }

    /**
     * Stores the current value of every known axis, overwriting the previous one. Historical
     * samples batched into the event go only into the debug log and do not change stored state.
     * The event is always reported as handled.
     */
    public final boolean onMotion(MotionEvent motionEvent) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.device.getName()).append(" - Joystick Motion:\n");
        int historySize = motionEvent.getHistorySize();
        for (int i = 0; i < this.axes.length; i++) {
            int axis = this.axes[i];
            float axisValue = motionEvent.getAxisValue(axis);
            this.axisValues[i] = axisValue;
            sb.append("  ").append(MotionEvent.axisToString(axis)).append(": ");
            for (int pos = 0; pos < historySize; pos++) {
                sb.append(motionEvent.getHistoricalAxisValue(axis, pos)).append(", ");
            }
            sb.append(axisValue);
            sb.append("\n");
        }
        if (DebugConfig.enabled) {
            Log.i(tag, sb.toString());
        }
        return true;
    }

    /**
     * Builds a JavaScript assignment such as "_v={up:1.0,down:0.0,...,axis0:0.250,...,r2:0.0}" for
     * the script side. Key states are cast to float so 1 prints as "1.0". Only the axes the device
     * has appear, up to axis9, and every entry but the last ends with a comma.
     */
    public final String describeState() {
        StringBuilder sb = new StringBuilder();
        sb.append("_v={");
        sb.append("up:" + (float) this.keyStates.get(KeyEvent.KEYCODE_DPAD_UP) + ",");
        sb.append("down:" + (float) this.keyStates.get(KeyEvent.KEYCODE_DPAD_DOWN) + ",");
        sb.append("left:" + (float) this.keyStates.get(KeyEvent.KEYCODE_DPAD_LEFT) + ",");
        sb.append("right:" + (float) this.keyStates.get(KeyEvent.KEYCODE_DPAD_RIGHT) + ",");
        sb.append("center:" + (float) this.keyStates.get(KeyEvent.KEYCODE_DPAD_CENTER) + ",");
        if (this.axisValues.length > 0) {
            sb.append("axis0:" + formatFloat(this.axisValues[0]) + ",");
        }
        if (this.axisValues.length > 1) {
            sb.append("axis1:" + formatFloat(this.axisValues[1]) + ",");
        }
        if (this.axisValues.length > 2) {
            sb.append("axis2:" + formatFloat(this.axisValues[2]) + ",");
        }
        if (this.axisValues.length > 3) {
            sb.append("axis3:" + formatFloat(this.axisValues[3]) + ",");
        }
        if (this.axisValues.length > 4) {
            sb.append("axis4:" + formatFloat(this.axisValues[4]) + ",");
        }
        if (this.axisValues.length > 5) {
            sb.append("axis5:" + formatFloat(this.axisValues[5]) + ",");
        }
        if (this.axisValues.length > 6) {
            sb.append("axis6:" + formatFloat(this.axisValues[6]) + ",");
        }
        if (this.axisValues.length > 7) {
            sb.append("axis7:" + formatFloat(this.axisValues[7]) + ",");
        }
        if (this.axisValues.length > 8) {
            sb.append("axis8:" + formatFloat(this.axisValues[8]) + ",");
        }
        if (this.axisValues.length > 9) {
            sb.append("axis9:" + formatFloat(this.axisValues[9]) + ",");
        }
        sb.append("btn1:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_1) + ",");
        sb.append("btn2:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_2) + ",");
        sb.append("btn3:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_3) + ",");
        sb.append("btn4:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_4) + ",");
        sb.append("btn5:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_5) + ",");
        sb.append("btn6:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_6) + ",");
        sb.append("btn7:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_7) + ",");
        sb.append("btn8:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_8) + ",");
        sb.append("btn9:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_9) + ",");
        sb.append("x:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_X) + ",");
        sb.append("y:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_Y) + ",");
        sb.append("z:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_Z) + ",");
        sb.append("a:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_A) + ",");
        sb.append("b:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_B) + ",");
        sb.append("c:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_C) + ",");
        sb.append("start:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_START) + ",");
        sb.append("thumbleft:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_THUMBL) + ",");
        sb.append("thumbright:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_THUMBR) + ",");
        sb.append("l1:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_L1) + ",");
        sb.append("r1:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_R1) + ",");
        sb.append("l2:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_L2) + ",");
        sb.append("r2:" + (float) this.keyStates.get(KeyEvent.KEYCODE_BUTTON_R2));
        sb.append("}");
        return sb.toString();
    }
}
