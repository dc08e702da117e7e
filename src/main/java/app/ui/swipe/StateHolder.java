/*
 * Holds one static timestamp, lastClickTime, shared across the process.
 */
package app.ui.swipe;

public final class StateHolder {
    public static long lastClickTime;

}
