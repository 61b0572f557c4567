package unnamed;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class GamepadState {
    private static String tag = "Nxt";
    private final int[] axes;
    private final float[] axisValues;
    private final InputDevice device;
    private final SparseIntArray keyStates;

    public GamepadState(InputDevice inputDevice) {
        this.device = inputDevice;
        int i = 0;
        int axisCount = 0;
        // 16 = InputDevice.SOURCE_CLASS_JOYSTICK
        for (InputDevice.MotionRange range : this.device.getMotionRanges()) {
            if ((range.getSource() & 16) != 0) {
                axisCount++;
            }
        }
        this.axes = new int[axisCount];
        this.axisValues = new float[axisCount];
        for (InputDevice.MotionRange motionRange : this.device.getMotionRanges()) {
            if ((motionRange.getSource() & 16) != 0) {
                this.axes[i] = motionRange.getAxis();
                i++;
            }
        }
        this.keyStates = new SparseIntArray();
    }

    private static String formatFloat(float f) {
        return String.format("%.3f", new Object[]{Float.valueOf(f)});
    }

    private static boolean isGamepadKey(int keyCode) {
        switch (keyCode) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return true;
            default:
                return KeyEvent.isGamepadButton(keyCode);
        }
    }

    public final float getValue(String str) {
        String lowerCase = str.toLowerCase();
        String name = lowerCase.replace("-", "");
        if (name.equals("up")) {
            return (float) this.keyStates.get(19);
        }
        if (name.equals("down")) {
            return (float) this.keyStates.get(20);
        }
        if (name.equals("left")) {
            return (float) this.keyStates.get(21);
        }
        if (name.equals("right")) {
            return (float) this.keyStates.get(22);
        }
        if (name.equals("center")) {
            return (float) this.keyStates.get(23);
        }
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
        if (name.startsWith("btn")) {
            return name.equals("btn1") ? (float) this.keyStates.get(188) : name.equals("btn2") ? (float) this.keyStates.get(189) : name.equals("btn3") ? (float) this.keyStates.get(190) : name.equals("btn4") ? (float) this.keyStates.get(191) : name.equals("btn5") ? (float) this.keyStates.get(192) : name.equals("btn6") ? (float) this.keyStates.get(193) : name.equals("btn7") ? (float) this.keyStates.get(194) : name.equals("btn8") ? (float) this.keyStates.get(195) : name.equals("btn9") ? (float) this.keyStates.get(196) : name.equals("btn10") ? (float) this.keyStates.get(197) : name.equals("btn11") ? (float) this.keyStates.get(198) : name.equals("btn12") ? (float) this.keyStates.get(199) : 0.0f;
        }
        return name.equals("x") ? (float) this.keyStates.get(99) : name.equals("y") ? (float) this.keyStates.get(100) : name.equals("z") ? (float) this.keyStates.get(101) : name.equals("a") ? (float) this.keyStates.get(96) : name.equals("b") ? (float) this.keyStates.get(97) : name.equals("c") ? (float) this.keyStates.get(98) : name.equals("start") ? (float) this.keyStates.get(108) : name.equals("thumbleft") ? (float) this.keyStates.get(106) : name.equals("thumbright") ? (float) this.keyStates.get(107) : name.equals("l1") ? (float) this.keyStates.get(102) : name.equals("r1") ? (float) this.keyStates.get(103) : name.equals("l2") ? (float) this.keyStates.get(104) : name.equals("r2") ? (float) this.keyStates.get(105) : (float) this.keyStates.get(FileUtil.parseInt(name, 0));
    }

    public final String getName() {
        return this.device.getName();
    }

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

    public final boolean onKeyUp(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (!isGamepadKey(keyCode)) {
            return false;
        }
        if (this.keyStates.indexOfKey(keyCode) >= 0) {
            String keyName = KeyEvent.keyCodeToString(keyCode);
            this.keyStates.put(keyCode, 0);
            if (DebugConfig.enabled) {
                Log.i(tag, this.device.getName() + " - Key Up: " + keyName);
            }
        }
        return true;
    }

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

    public final String describeState() {
        StringBuilder sb = new StringBuilder();
        sb.append("_v={");
        sb.append("up:" + (float) this.keyStates.get(19) + ",");
        sb.append("down:" + (float) this.keyStates.get(20) + ",");
        sb.append("left:" + (float) this.keyStates.get(21) + ",");
        sb.append("right:" + (float) this.keyStates.get(22) + ",");
        sb.append("center:" + (float) this.keyStates.get(23) + ",");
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
        sb.append("btn1:" + (float) this.keyStates.get(188) + ",");
        sb.append("btn2:" + (float) this.keyStates.get(189) + ",");
        sb.append("btn3:" + (float) this.keyStates.get(190) + ",");
        sb.append("btn4:" + (float) this.keyStates.get(191) + ",");
        sb.append("btn5:" + (float) this.keyStates.get(192) + ",");
        sb.append("btn6:" + (float) this.keyStates.get(193) + ",");
        sb.append("btn7:" + (float) this.keyStates.get(194) + ",");
        sb.append("btn8:" + (float) this.keyStates.get(195) + ",");
        sb.append("btn9:" + (float) this.keyStates.get(196) + ",");
        sb.append("x:" + (float) this.keyStates.get(99) + ",");
        sb.append("y:" + (float) this.keyStates.get(100) + ",");
        sb.append("z:" + (float) this.keyStates.get(101) + ",");
        sb.append("a:" + (float) this.keyStates.get(96) + ",");
        sb.append("b:" + (float) this.keyStates.get(97) + ",");
        sb.append("c:" + (float) this.keyStates.get(98) + ",");
        sb.append("start:" + (float) this.keyStates.get(108) + ",");
        sb.append("thumbleft:" + (float) this.keyStates.get(106) + ",");
        sb.append("thumbright:" + (float) this.keyStates.get(107) + ",");
        sb.append("l1:" + (float) this.keyStates.get(102) + ",");
        sb.append("r1:" + (float) this.keyStates.get(103) + ",");
        sb.append("l2:" + (float) this.keyStates.get(104) + ",");
        sb.append("r2:" + (float) this.keyStates.get(105));
        sb.append("}");
        return sb.toString();
    }
}
