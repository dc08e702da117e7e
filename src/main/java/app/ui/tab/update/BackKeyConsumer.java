package app.ui.tab.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * A stateless listener, so one INSTANCE serves every dialog.
 */
public final class BackKeyConsumer implements DialogInterface.OnKeyListener
{
    final public static BackKeyConsumer INSTANCE = new BackKeyConsumer();

    private BackKeyConsumer()
    {
        // Private constructor to prevent instantiation
    }

//  DialogInterface.OnKey Listener        Override   Implementation
//  -----------------------------------------------------------------------------
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Every key, BACK included, is consumed, so no key can dismiss
        // or cancel the dialog.

        VersionUpdateDialog.consumeKey(dialog, keyCode, event);

        // The result of consumeKey is ignored. Returning true here is what swallows the key.
        return true;
    }
}
