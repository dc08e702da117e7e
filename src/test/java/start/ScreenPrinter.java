/*
 * Turns an activity into readable text: a header with the activity's class name, then a
 * depth-first walk of its decor view, then the same walk for each DialogFragment whose dialog is
 * showing. walk emits one line per visible TextView with text or a hint, and line indents that
 * text by depth.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Writes what a screen shows: the visible texts of its views, then those of its open dialogs. */
public final class ScreenPrinter {
    private ScreenPrinter() { }

    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
        walk(activity.getWindow().getDecorView(), out, 1);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    Dialog dialog = ((DialogFragment) f).getDialog();
                    // Dialogs that are dismissed or not yet created are skipped.
                    if (dialog != null && dialog.isShowing()) {
                        out.append("-- dialog ").append(f.getClass().getSimpleName()).append(" --\n");
                        walk(dialog.getWindow().getDecorView(), out, 1);
                    }
                }
            }
        }
        return out.toString();
    }

    private static void walk(View view, StringBuilder out, int depth) {
        // A view that is not VISIBLE is skipped together with all its children, since the walk
        // stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // EditText counts as input, any other clickable TextView as button and the rest as
            // text; a checked Checkable also gets [x].
            String kind = view instanceof EditText ? "input" : view.isClickable() ? "button" : "text";
            if (text != null && text.length() > 0) {
                line(out, depth, kind + ": " + text + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [x]" : ""));
            } else if (hint != null && hint.length() > 0) {
                line(out, depth, kind + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) walk(group.getChildAt(i), out, depth + 1);
        }
    }

    private static void line(StringBuilder out, int depth, String text) {
        // The indent is two spaces times min(depth, 12) / 2 + 1: depth 1 gives 2 spaces, depth 5
        // gives 6, and every depth of 12 or more gives 14. Newlines become spaces, so each view
        // stays on one line.
        out.append("  ".repeat(Math.min(depth, 12) / 2 + 1)).append(text.replace('\n', ' ')).append('\n');
    }
}
