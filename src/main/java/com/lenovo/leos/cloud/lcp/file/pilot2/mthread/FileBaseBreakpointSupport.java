/*
 * Saves one Serializable progress object to a single file with Java object serialization, reads it
 * back, and deletes it. Each method locks the instance, so a load, a save and a delete on the same
 * instance never overlap.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileBaseBreakpointSupport implements BreakpointSupport<Serializable> {

	public FileBaseBreakpointSupport(String persistFilePath) {
		persistFile = new File(persistFilePath);
	}
	
	public FileBaseBreakpointSupport(File persistFile) {
		this.persistFile = persistFile;
	}

	private static final String TAG = "FileBaseBreakpointSupport";

	private final File persistFile;

	@Override
	public synchronized Serializable loadOdometer() {
		// A missing file, or any error while opening or deserializing, yields null, so callers see
		// no saved progress rather than an exception.
		if (persistFile == null || !persistFile.exists()) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(persistFile);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			Log.e(TAG, "loadOdometer exception", e);
			return null;
		} finally {
			IOUtil.close(fis);
			IOUtil.close(ois);
		}
	}

	@Override
	public synchronized void persistOdometer(Serializable object) {
	    if (object == null) {
	        return;
	    }
	    // Holding the object's own monitor while writing keeps code that changes it under that
	    // lock, such as ReadOdometer's synchronized methods, from altering it mid-serialization;
	    // each save overwrites the previous file.
	    synchronized (object) {
	        FileOutputStream fos = null;
	        ObjectOutputStream oos = null;
	        
	        try {
	            fos = new FileOutputStream(persistFile);
	            oos = new ObjectOutputStream(fos);
	            oos.writeObject(object);
	        } catch (Exception e) {
	            Log.e(TAG, "persistOdometer Exception", e);
	        } finally {
	            IOUtil.close(oos);
	            IOUtil.close(fos);
	        }
	    }
		
	}

	@Override
	public synchronized void removeOdometer() {
		if (persistFile != null && persistFile.exists()) {
			persistFile.delete();
		}
	}

}
