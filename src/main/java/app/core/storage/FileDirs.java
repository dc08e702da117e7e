/*
 * Resolves folders inside the app's private files area for callers that need somewhere to write.
 */
package app.core.storage;

import android.content.Context;

import java.io.File;

/** App-private folders. */
public final class FileDirs {
    private FileDirs() { }

    /** The folder of that name under the app's files folder (the files folder itself for ""), made if missing. */
    public static File resolveDir(Context context, String name) {
        File dir = name == null || name.isEmpty() ? context.getFilesDir() : new File(context.getFilesDir(), name);
        // The result of mkdirs is ignored; the File is returned either way.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
