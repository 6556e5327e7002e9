/*
 * Returns a file Uri's own path, and for any other Uri reads the MediaStore DATA column of the
 * first row the content resolver gives.
 */
package com.dalbetix.data.device.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file or media content Uri into the path of its file.
 */
public class ParseFileAbsolutePathUtils {

    /**
     * Returns null when a content Uri has no file path.
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        // Comparing from the literal also handles a null scheme, which falls through to the query.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and skips a null one; no row or no DATA column
        // leads to the null return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index != -1) {
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }
}
