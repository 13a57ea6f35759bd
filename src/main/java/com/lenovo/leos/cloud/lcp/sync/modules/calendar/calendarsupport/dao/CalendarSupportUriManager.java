/*
 * Chooses once, at class load, which birthday and event provider Uris the sync code uses, and
 * records whether they work. The static block first checks the sync table state through
 * SyncMetadataDaoImpl. Only when that is positive does it probe the V2 pair and then the V1 pair,
 * and a pair is accepted only if both Uris return a cursor. When a pair is accepted it also
 * prepares two head icon folders on external storage. The public static fields are not final and
 * are read by other classes; if no pair passes, the Uris keep their V1 values and IsUriAvailable
 * stays false.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.File;

public class CalendarSupportUriManager {
	public static final String BIRTHDAY_URI = "content://com.syteza.app.calendar/birthday";
	public static final String BIRTHDAY_HEADICON_DIR = "/Android/data/com.syteza.calendar/cache/tmp";
	public static final String BIRTHDAY_HEADICON_DIR2 = "/Android/data/com.syteza.calendar/files/.Birthday/headicon";
	private static final String BIRTHDAY_URI_V2 = "content://com.syteza.sync.calendar/birthday";
	private static final String LEREMINDER_URI = "content://com.syteza.app.calendar/event";
	private static final String LEREMINDER_URI_V2 = "content://com.syteza.sync.calendar/event";
	
	/**
	 * Defaults to the V1 values; the static block replaces them only when both V2 Uris pass the
	 * probe.
	 */
	public static Uri BirthDayUri = Uri.parse(BIRTHDAY_URI);
	public static Uri LeReminderUri = Uri.parse(LEREMINDER_URI); 
	public static boolean IsV2Uri = false;
	public static boolean IsUriAvailable = false;
	public static boolean IsSyncAvailable = false;
	public static String BirthdayHeadIconDirPath = null;
	public static String BirthdayHeadIconDirPath2 = null;

	
	static {
		// The sync table check comes first, so with no usable sync table no provider is probed and
		// every flag stays false.
		IsSyncAvailable = checkSyncTableAvailable();
		if(IsSyncAvailable){
			ContentResolver resolver =  ContextUtil.getContext().getContentResolver();
			Uri tmpBirthdayUri = Uri.parse(BIRTHDAY_URI_V2);
			Uri tmpLeReminderUri = Uri.parse(LEREMINDER_URI_V2);
			// prefer the V2 provider, fall back to V1
			if(checkUriAvailable(resolver, tmpBirthdayUri) && checkUriAvailable(resolver, tmpLeReminderUri)){
				LogUtil.i("生日提醒ContentProvider V2接口初始化成功");
				BirthDayUri = tmpBirthdayUri;
				LeReminderUri = tmpLeReminderUri;
				IsV2Uri = true;
				IsUriAvailable = true;
			}else if(checkUriAvailable(resolver, BirthDayUri) && checkUriAvailable(resolver, LeReminderUri)){
				LogUtil.i("生日提醒ContentProvider V1接口初始化成功");
				IsUriAvailable = true;
			}
			// The folder paths are set only when a provider pair was accepted; otherwise they stay
			// null.
			if(IsUriAvailable){
				BirthdayHeadIconDirPath = checkBirthdayHeadIconDirPath();
				BirthdayHeadIconDirPath2 = checkBirthdayHeadIconDirPath2();
			}
		}
	}
	
	
	private static String checkBirthdayHeadIconDirPath(){
		try{
			// Returns null when external storage is not mounted; any Throwable is logged and also
			// gives null.
			String storageState = Environment.getExternalStorageState();
			if(!storageState.equals(Environment.MEDIA_MOUNTED)){
				return null;
			}
			String path = Environment.getExternalStorageDirectory() + BIRTHDAY_HEADICON_DIR;
			File dirFile = new File(path);
			// The result of mkdirs is not checked, so the path is returned whether or not the
			// folder could be created.
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			return path;
		}catch(Throwable th){
			LogUtil.e(th);
			return null;
		}
	}
	
	private static String checkBirthdayHeadIconDirPath2(){
		try{
			// Same steps as checkBirthdayHeadIconDirPath, but for the second head icon folder.
			String storageState = Environment.getExternalStorageState();
			if(!storageState.equals(Environment.MEDIA_MOUNTED)){
				return null;
			}
			String path = Environment.getExternalStorageDirectory() + BIRTHDAY_HEADICON_DIR2;
			File dirFile = new File(path);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			return path;
		}catch(Throwable th){
			LogUtil.e(th);
			return null;
		}
	}
	
	private static boolean checkSyncTableAvailable(){
		SyncMetadataDaoImpl smd = new SyncMetadataDaoImpl();
		long tableState = smd.getTableState();
		// Any state above 0 counts as available; 0 or a negative value does not.
		return tableState > 0;
	}

	private static boolean checkUriAvailable(ContentResolver resolver, Uri uri){
		Cursor c = null;
		boolean flag = false;
		try{
			// A full query is used only as a probe: any cursor that is not null, even an empty
			// one, means available, and an exception means not available.
			c = resolver.query(uri, null, null, null, null);
			if(c != null){
				flag = true;
			}
		}catch(Exception ex){
			// provider not reachable: treat as unavailable
		}finally{
			if(c != null){
				c.close();
			}
		}
		return flag;
	}
	
}
