package com.lenovo.smsparser.utils;

import android.content.Context;

import app.util2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies an asset into dirPath (which ends with a slash), creating the folder and
     * overwriting an older copy. Returns false when the asset is missing or cannot be written.
     */
    public static boolean copyFromAssets(Context context, String asset, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error("FileUtils", "cannot create " + dirPath);
            return false;
        }
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(new File(dir, asset))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error("FileUtils", "copy " + asset + " failed: " + e);
            return false;
        }
    }
}
