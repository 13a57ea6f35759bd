package com.lenovo.smsparser.utils;

import android.database.Cursor;

public class CursorUtils {
    /**
     * Closes the cursor if it is open; null is ignored.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
