/*
 * Empties and removes the MTSPhoto cache folder that PhotoPicker writes to, deepest entries first.
 * Deletion stops at the first entry that cannot be removed and leaves the rest in place.
 */
package app.domain.service;

import android.content.Context;

import java.io.File;

public class PhotoCacheCleaner {

    public static void clearPhotoCache(final Context context) {
        deleteRecursive(new File(context.getCacheDir(), "MTSPhoto"));
    }

    private static boolean deleteRecursive(File f) {
        if (f != null && f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(f, children[i]))) {
                    return false;
                }
            }
        }
        return f.delete();
    }

}
