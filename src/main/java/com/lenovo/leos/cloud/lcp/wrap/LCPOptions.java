/*
 * Process-wide store for backup and sync options, reached through the lazily created singleton
 * returned by I. Each typed getter and setter maps its OpName to a string key in one HashMap
 * through setObj and getObj. The constructor fills in defaults first, so SIM contact backup starts
 * true, the sdcard phone type starts as LeSync and calendar sync starts false. Reading a missing
 * or wrongly typed value gives false or null rather than an error.
 */
package com.lenovo.leos.cloud.lcp.wrap;

import java.util.HashMap;
import java.util.Map;

public class LCPOptions {

    enum OpName{
        BackupSimCardContact,
        BackupSyncTypeSdcard,

        /** default false.*/
        CalendarSupportSync
    }

    public enum MobilePhoneTypeName{
        LeSync,
        ChinaMobile,
        ChinaTelecom
    }

    private static LCPOptions inst = null;
    Map<String, Object> options = new HashMap<String, Object>();

    protected LCPOptions(){
        optionsDefaultValue();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls get the same instance.
     */
    public static LCPOptions I(){
        synchronized (LCPOptions.class) {
            if(null==inst){
                inst = new LCPOptions();
            }
        }
        return inst;
    }

    protected void optionsDefaultValue(){
        backupSimCardContact(true);
        backupLeSyncSdcard(MobilePhoneTypeName.LeSync);
        setCalendarSupportSync(false);
    }


    public void backupLeSyncSdcard(MobilePhoneTypeName sdcard) {
        setObj(OpName.BackupSyncTypeSdcard, sdcard);
    }

    public boolean isLeSyncSdcard() {
        Object obj = getObj(OpName.BackupSyncTypeSdcard);
        // True only when the stored type is exactly LeSync; a null or non-enum value makes all
        // three type checks return false.
        return obj != null && obj instanceof  MobilePhoneTypeName && MobilePhoneTypeName.LeSync == (MobilePhoneTypeName) obj;
    }

    public boolean isChinaMobileSdcard() {
        Object obj = getObj(OpName.BackupSyncTypeSdcard);
        return obj != null && obj instanceof  MobilePhoneTypeName && MobilePhoneTypeName.ChinaMobile == (MobilePhoneTypeName) obj;
    }

    public boolean isChinaTelecomSdcard() {
        Object obj = getObj(OpName.BackupSyncTypeSdcard);
        return obj != null && obj instanceof  MobilePhoneTypeName && MobilePhoneTypeName.ChinaTelecom == (MobilePhoneTypeName) obj;
    }

    public void backupSimCardContact(boolean backup) {
        setBool(OpName.BackupSimCardContact, backup);
    }

    public boolean backupSimCardContact() {
        return getBool(OpName.BackupSimCardContact);
    }

    public boolean isCalendarSupportSync() {
        return getBool(OpName.CalendarSupportSync);
    }

    public void setCalendarSupportSync(boolean value) {
        setBool(OpName.CalendarSupportSync, value);
    }


    //-------------------------------------
    //  基本数据及方法
    //-------------------------------------
    boolean getBool(OpName nm) {
        Object obj = getObj(nm);
        boolean ret = false;
        // A missing key or a non-Boolean value reads as false, so an option that was never set
        // behaves like one that was switched off.
        if (obj != null && obj instanceof Boolean) {
            ret =  (Boolean) obj;
        }
        return ret;
    }

    void setBool(OpName nm,boolean value){
        setObj(nm, value);
    }

    Object getObj(OpName nm) {
        if (nm != null) {
            // A null name or an absent key returns null, which the typed readers treat as false or
            // as no match.
            String key = nm.toString();
            if( options.containsKey(key) )
                return options.get(key);
        }
        return null;
    }

    void setObj(OpName nm, Object value){
        if (nm != null) {
            String key = nm.toString();
            options.put(key, value);
        }
    }
}
