/*
 * Holds the first two lines of a small text cache. It is filled either from a given stream decoded
 * as UTF-8 or from the file .zuk/ukicache.txt on external storage, read in the platform default
 * charset. Both loaders overwrite the same two fields and print errors rather than throw. Getters
 * therefore return whatever was read before any failure.
 */
package com.lenovo.lsf.lenovoid.device;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UkiCache {
    /**
     * Both fields start empty, but readLine returns null at end of input, so an empty source sets
     * firstLine to null.
     */
    private String firstLine = "";
    private String secondLine = "";

    public void loadFromStream(InputStream is) {
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;

        // A null stream leaves both fields unchanged.
        if (null != is) {
            try {
                inputStreamReader = new InputStreamReader(is, "utf8");
                br = new BufferedReader(inputStreamReader);
                firstLine = br.readLine();
                // secondLine is read only when a first line exists; otherwise it keeps its earlier
                // value, which is "" on a fresh instance.
                if (firstLine != null) {
                    secondLine = br.readLine();
                }
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != br) {
                        br.close();
                    }
                    if (null != inputStreamReader) {
                        inputStreamReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void readFromStorage() {
        FileInputStream fis = null;
        DataInputStream dis = null;
        BufferedReader br = null;
        try {
            File imeiFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/.zuk/ukicache.txt");
            // A missing file leaves both fields unchanged and raises nothing.
            if (imeiFile.exists()) {
                fis = new FileInputStream(Environment.getExternalStorageDirectory().getPath()
                        + "/.zuk/ukicache.txt");
                dis = new DataInputStream(fis);
                br = new BufferedReader(new InputStreamReader(dis));
                firstLine = br.readLine();
                if (firstLine != null) {
                    secondLine = br.readLine();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
                if (null != dis) {
                    dis.close();
                }
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSecondLine() {
        return secondLine;
    }
}
