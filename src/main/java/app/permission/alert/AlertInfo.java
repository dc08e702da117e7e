/*
 * Title and message of that explanation; either may be null, and PermissionRequest passes a null
 * message.
 */
package app.permission.alert;

/** Why a permission is asked for: shown at the top of the screen while the system asks. */
public class AlertInfo {
    public String title;
    public String message;

    public AlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
