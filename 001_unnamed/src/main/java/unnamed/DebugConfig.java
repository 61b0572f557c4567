/*
 * A single static flag, false by default, that any code may flip at runtime.
 */
package unnamed;

// Turns on the app's debug logging
public final class DebugConfig {
    public static boolean enabled = false;
}
