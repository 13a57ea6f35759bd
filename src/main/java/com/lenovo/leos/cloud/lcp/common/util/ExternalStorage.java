package com.lenovo.leos.cloud.lcp.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExternalStorage {
    /**
     * Folder name appended to a chosen storage root by getBiggestStorageRootPath,
     * getStorageRootPath and getFirstAvailableStorageInfo.
     */
    public static final String ROOT_NAME = "LesyncDownload";
    /**
     * Three states: null means not yet probed, true means both hidden Environment methods were
     * found, and false means a lookup threw.
     */
    private static Boolean isCanGetRealSDCardState = null;
    /**
     * Cached handle for the hidden static Environment.getRealSDCardState, set by
     * initGetExternalStorageStateExtraSd.
     */
    private static Method getRealSDCardState = null;
    /**
     * Cached handle for the hidden static Environment.getRealSDCardDirectory;
     * getExternalSDCardByGetRealSDCardDirectory invokes it.
     */
    private static Method getRealSDCardDirectory = null;
    /**
     * Mount point spellings compared against the persist.sys.emmc property and returned as SD card
     * candidates by getExternalSDCard.
     */
    private static final String MNT_SDCARD = "/mnt/sdcard";
    private static final String MNT_SDCARD0 = "/mnt/sdcard0";
    private static final String MNT_SDCARD1 = "/mnt/sdcard1";
    private static final String MNT_SDCARD2 = "/mnt/sdcard2";
    private static final String STORAGE_EMULATED = "/storage/emulated/";
    private static final String STORAGE_SDCARD = "/storage/sdcard";
    private static final String STORAGE_SDCARD0 = "/storage/sdcard0";
    private static final String STORAGE_SDCARD1 = "/storage/sdcard1";

    /**
     * Set to true after the first lookup of Environment.isExternalStorageRemovable, whether or not
     * it was found, so the reflection runs at most once.
     */
    private static boolean initIsExternalStorageRemovable = false;
    private static Method isExternalStorageRemovable = null;

    /**
     * Filled only when checkGetVolumePathsMethod finds a public getVolumePaths;
     * getVolumePathsByInvoke depends on it being set.
     */
    private static Method GETVOLUMEPATHS_METHOD = null;
    /**
     * -1 means not probed yet; after the first probe it holds YES or NO and is never probed again.
     */
    private static byte HAS_GETVOLUMEPATHS_METHOD = -1;

    /**
     * Maps a volume root path to its removable flag. loadStorageVolumneList clears and refills it
     * on every FstabReader.getStorages call, and isExternalStorageDirectory reads it by prefix
     * match. As a ConcurrentHashMap it can be iterated while another thread refills it without a
     * ConcurrentModificationException.
     */
    private static Map<String,Boolean> sStorageRemovabe = new ConcurrentHashMap<String, Boolean>();

    /**
     * Byte flags stored in HAS_GETVOLUMEPATHS_METHOD.
     */
    public static final byte YES = 1;
    public static final byte NO = 0;

    private static final String TAG = "ExternalStorage";
    /**
     * Private constructor: the class holds only static helpers and nested types.
     */
    private ExternalStorage() {

    }

    /**
     * Rewrites emulated paths to the sdcard form. If the path contains storage/emulated/ followed
     * by one or two digits, every "/storage/emulated/" becomes "/storage/sdcard", so
     * "/storage/emulated/0/x" becomes "/storage/sdcard0/x". Null, empty and other paths are
     * returned unchanged.
     */
    private static String checkAndReplaceEmulatedPath(String rootPath){
        if(TextUtils.isEmpty(rootPath)){
            return rootPath;
        }
        // find() searches anywhere in the string, so a match inside a longer path also triggers
        // the rewrite, which then replaces the slash-prefixed literal.
        Matcher matcher = Pattern.compile("/?storage/emulated/\\d{1,2}").matcher(rootPath);
        boolean find = matcher.find();
        if(find){
            rootPath = rootPath.replace(STORAGE_EMULATED, STORAGE_SDCARD);
        }
        return rootPath;
    }
    /**
     * Checks once whether StorageManager exposes a public no-argument getVolumePaths, and caches
     * both the answer and the Method. Callers must get true here before calling
     * getVolumePathsByInvoke, because that method uses the cached handle.
     */
    private static boolean checkGetVolumePathsMethod(StorageManager sm) {
        if(HAS_GETVOLUMEPATHS_METHOD == YES) {
            return true;
        }
        if(HAS_GETVOLUMEPATHS_METHOD == NO) {
            return false;
        }
        try {
            // getMethod searches public members, including inherited ones; a missing method lands
            // in the catch below.
            Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
            int modifiers = getVolumePaths.getModifiers();
            if(Modifier.isPublic(modifiers)) {
                GETVOLUMEPATHS_METHOD = getVolumePaths;
                GETVOLUMEPATHS_METHOD.setAccessible(true);
                HAS_GETVOLUMEPATHS_METHOD = YES;
                return true;
            }
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "checkGetVolumePathsMethod exception:",e);
        }

        // Reached when the method is missing or not public; caching NO makes later calls return
        // false without using reflection.
        HAS_GETVOLUMEPATHS_METHOD = NO;
        return false;
    }

    /**
     * Walks the FstabReader storages in order. It returns the first entry whose diskType matches,
     * even if that directory does not exist. Otherwise it returns the first existing directory
     * seen, and failing that the primary external storage path. Example: with [A emulated
     * existing, B removable] and REMOVABLE requested, the result is B; if no entry is removable,
     * the result is A.
     */
    private static String findSDDirectory(int diskType) {
        String findHasDir = null;
        FstabReader reader = new FstabReader();
        List<StorageInfo> storageInfos = reader.getStorages();
        for (StorageInfo storageInfo : storageInfos) {
            String rootPath = storageInfo.rootPath;
            File file = new File(rootPath);
            //remember the first existing directory as a fallback
            if (findHasDir == null && (file.exists() && file.isDirectory())) {
                findHasDir = rootPath;
            }
            //matching disk type is returned whether it exists or not
            if (storageInfo.diskType == diskType) {
                return rootPath;
            }
        }
        if (findHasDir == null) {
            findHasDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        return findHasDir;
    }

    /**
     * Like findSDDirectory, but an entry counts only if its path is non-null and is an existing
     * directory. Returns null instead of any fallback when no such entry has the requested type.
     */
    private static String findSDNullDirectory(int diskType) {
        FstabReader reader = new FstabReader();
        List<StorageInfo> storageInfos = reader.getStorages();
        for (StorageInfo storageInfo : storageInfos) {
            String rootPath = storageInfo.rootPath;
            if (rootPath == null) {
                continue;
            }
            File file = new File(rootPath);
            if (file.exists() && file.isDirectory()) {
                if (storageInfo.diskType == diskType) {
                    return rootPath;
                }
            }
        }
        return null;
    }

    /**
     * Uses the 64-bit free block count, which avoids the int limit of getAvailableBlocks on large
     * volumes.
     */
    private static long getAvailableBlocksLong(StatFs statFs)
    {
        return statFs.getAvailableBlocksLong();
    }

    /**
     * Starts from entry 0 and switches to any entry that passes the write probe (isValidStorage),
     * has more than the 10 KB-block threshold free, and has more free space than the current pick.
     * Example: entries of 5000 KB and 20000 KB free give 5000/1024=4 and 20000/1024=19, so the
     * second wins. Entry 0 is returned when nothing qualifies. An empty list falls back to the
     * primary external directory, or null.
     */
    public static String getBiggestAvailableStorage() {
        FstabReader reader = new FstabReader();
        List<StorageInfo> availableStorages = reader.getStorages();
        if (availableStorages != null && availableStorages.size() != 0) {
            StorageInfo maxStorage = availableStorages.get(0);
            for (StorageInfo storage : availableStorages) {
                if (isValidStorage(storage)){
                    long grStorageSpace = storage.availableSpace;
                    // availableSpace is in KB, and integer division means the entry needs at least
                    // 11264 KB (11 × 1024) free to pass.
                    if (grStorageSpace / 1024 >10&&maxStorage.availableSpace<grStorageSpace) {
                        maxStorage = storage;
                    }
                }
            }
            return maxStorage.rootPath;
        }
        /**
         *availableStorages 为空，返回默认的根目录
         */
        return Environment.getExternalStorageDirectory() == null ? null : Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    /**
     * Returns free bytes, not KB, on the volume chosen by getBiggestAvailableStorage, using the
     * primary external directory when no root comes back.
     */
    public static long getBiggestStorageAvailableSpace() {
        String rootPath = getBiggestAvailableStorage();
        if(rootPath == null||"".equals(rootPath)){
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        StatFs sf = new StatFs(rootPath);
        // Casting to long before multiplying keeps large volumes correct; for example, 1,000,000
        // blocks × 4096 bytes is about 4.1e9, which is beyond int range.
        return ((long) sf.getAvailableBlocks()) * sf.getBlockSize();
    }

    /**
     * Appends ROOT_NAME to the largest qualifying root; the folder itself is not created here.
     */
    public static String getBiggestStorageRootPath() {
        String biggestAvailableStorage = getBiggestAvailableStorage();
        return biggestAvailableStorage+File.separator+ROOT_NAME;
    }

    /**
     * 64-bit total block count of the StatFs volume.
     */
    private static long getBlockCountLong(StatFs statFs){
        return statFs.getBlockCountLong();
    }

    /**
     * 64-bit block size of the StatFs volume.
     */
    private static long getBlockSizeLong(StatFs statFs){
        return statFs.getBlockSizeLong();
    }

    /**
     * Tries three strategies in turn. First, if Environment has the hidden getRealSDCardState and
     * getRealSDCardDirectory, it returns null when the card is not mounted and otherwise the
     * directory reported. Second, if getVolumePaths exists, it classifies the path list with
     * getOTGType and reads the persist.sys.emmc and persist.sys.fuse properties. A candidate it
     * accepts must pass isValidMountPoint. Finally it scans the fstab-derived storages, returning
     * "/mnt/sdcard" for the two listed nested layouts, or else the first existing removable entry,
     * or null.
     */
    public static String getExternalSDCard() {
        Context context = ContextUtil.getContext();
        // Returns true only when both hidden methods were found, so the getRealSDCardDirectory
        // check below is met whenever this branch runs.
        if (initGetExternalStorageStateExtraSd()) {
            if (isMountedByGetRealSDCardState()) {
                if (getRealSDCardDirectory != null) {
                    return getExternalSDCardByGetRealSDCardDirectory();
                }
            } else {
                return null;
            }
        }
        String externalSDDirectory = null;
        boolean isethGetVolumePaths = false;
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        if(checkGetVolumePathsMethod(sm)){

            Log.d(TAG, "GetVolumePaths");
            // May be null when the invoke fails; getOTGType then returns 0 and the default branch
            // skips the null array.
            String[] paths = getVolumePathsByInvoke(sm);
            int otgType = getOTGType(paths);
            boolean emmcMatched = false;
            // Type 2 means index 2 is a usbotg path and index 1 is not, so two regular volumes
            // come first. Type 1 means index 1 is usbotg.
            switch(otgType){
                case 2:
                    Log.d(TAG, "OTGType: 2");
                    // The property names the internal storage path; the external card is taken to
                    // be the other sdcard slot.
                    String emmc = SystemPropertiesProxy.get(context, "persist.sys.emmc");
                    Log.d(TAG, "EMMC: "+emmc);
                    if("/storage/sdcard1".equals(emmc)||"/mnt/sdcard2".equals(emmc))
                    {
                        //internal storage is sdcard1, external one is sdcard0
                        externalSDDirectory = STORAGE_SDCARD0;
                        // For /mnt/ style property values, /mnt/sdcard0 is preferred over
                        // /storage/sdcard0 when it exists on disk.
                        if(emmc.startsWith("/mnt/") && new File(MNT_SDCARD0).exists())
                        {
                            externalSDDirectory = MNT_SDCARD0;
                        }
                        emmcMatched = true;
                    }
                    else if("/storage/sdcard0".equals(emmc)||"/mnt/sdcard".equals(emmc))
                    {
                        //internal storage is sdcard0, external one is sdcard1
                        if(emmc.startsWith("/mnt/"))
                        {
                            externalSDDirectory = MNT_SDCARD1;
                            if(!(new File(externalSDDirectory).exists()))
                            {
                                externalSDDirectory = STORAGE_SDCARD1;
                            }
                        }else{
                            externalSDDirectory  = STORAGE_SDCARD1;
                        }
                        emmcMatched = true;
                    }
                    // falls through to the fuse check
                case 1:
                    // On a direct type 1 entry emmcMatched is still false, so only a fuse value of
                    // "false" can accept a volume path here.
                    Log.d(TAG, "OTGType: 1");
                    String fuse = SystemPropertiesProxy.get(context, "persist.sys.fuse");
                    Log.d(TAG, "fuse: "+fuse);
                    // "false" takes the first volume path as the SD card. "true" means no SD card
                    // and returns null right away. Any other value, including a missing property,
                    // keeps the emmc choice and accepts it only if the emmc value matched.
                    if("false".equals(fuse)){
                        // Type 1 or 2 is returned only for a non-null array with at least two
                        // entries, so index 0 exists here.
                        externalSDDirectory = paths[0];
                        isethGetVolumePaths = true;
                    }else if("true".equals(fuse)){
                        return null;
                    }else{
                        isethGetVolumePaths = emmcMatched;
                    }
                    break;
                default:
                    //no OTG storage: the primary storage counts as SD card when it is removable
                    if(paths!=null&&paths.length>0){
                        String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        // The static lookup runs only on the first pass through this branch; a
                        // failed lookup leaves the cached handle null for good.
                        if(!initIsExternalStorageRemovable){
                            try {
                                Method isExternalStorageRemovable = Environment.class.getMethod("isExternalStorageRemovable");
                                int modifiers = isExternalStorageRemovable.getModifiers();
                                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                                    ExternalStorage.isExternalStorageRemovable = isExternalStorageRemovable;
                                }
                            } catch (Exception e) {
                            } finally {
                                initIsExternalStorageRemovable = true;
                            }
                        }
                        if(ExternalStorage.isExternalStorageRemovable!=null){
                            try {
                                // When the primary storage is removable, it is returned only if it
                                // also appears in the volume path list; otherwise control reaches
                                // the fstab fallback.
                                boolean ok = (Boolean)ExternalStorage.isExternalStorageRemovable.invoke(null);
                                if(ok){
                                    for(String path:paths){
                                        if(primaryPath.equals(path)){
                                            return path;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }

        // The candidate must be an existing, readable, writable directory with nonzero size.
        // Otherwise both the path and the acceptance flag are cleared, which sends control to the
        // fstab fallback below.
        if(!isValidMountPoint(externalSDDirectory)){
            //路径不可用, 或不存在时，置为null
            externalSDDirectory = null;
            isethGetVolumePaths = false;
        }

        if (isethGetVolumePaths) {
            if(externalSDDirectory != null && !(new File(externalSDDirectory).exists())){
                //路径不存在，置为null
                externalSDDirectory = null;
            }
            return externalSDDirectory;
        }else{
            // Fallback: a readable /mnt/sdcard/sdcard2 or /mnt/sdcard/extra_sd directory means the
            // card is the /mnt/sdcard mount itself.
            FstabReader reader = new FstabReader();
            List<StorageInfo> storageInfos = reader.getStorages();
            for (StorageInfo storageInfo : storageInfos) {
                String rootPath = storageInfo.rootPath;
                File file = new File(rootPath);
                if (file.exists() && file.isDirectory()) {
                    if((MNT_SDCARD+"/sdcard2").equals(rootPath) || (MNT_SDCARD+"/extra_sd").equals(rootPath)) {
                        Log.d(TAG, "ODM");
                        return MNT_SDCARD;
                    }
                }
            }
            Log.d(TAG, "getExternalSDNullDirectory");
            return getExternalSDNullDirectory(context);
        }
    }

    /**
     * Invokes the hidden static getRealSDCardDirectory and returns its absolute path only when the
     * returned File exists. A null result, a missing directory or a reflection failure gives null.
     */
    private static String getExternalSDCardByGetRealSDCardDirectory() {
        try {
            File volumeDirectory = (File) getRealSDCardDirectory.invoke(null);
            if (volumeDirectory != null && volumeDirectory.exists()) {
                return volumeDirectory.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.d(TAG, "getExternalSDCardByGetRealSDCardDirectory", e);
        }
        return null;
    }

    /**
     * Returns the first removable entry, or findSDDirectory's fallbacks, with emulated paths
     * rewritten to the sdcard form.
     */
    @Deprecated
    public static String getExternalSDDirectory() {
        String rootPath = findSDDirectory(StorageInfo.DISK_TYPE_REMOVABLE);
        return checkAndReplaceEmulatedPath(rootPath);
    }

    /**
     * Returns null when no existing removable volume is listed, so getExternalSDCard can report
     * that there is no card.
     */
    private static String getExternalSDNullDirectory(Context context) {
        return findSDNullDirectory(StorageInfo.DISK_TYPE_REMOVABLE);
    }

    /**
     * Free bytes on the root from getFirstAvailableStorage, or on the primary external directory
     * when that root is null or empty.
     */
    public static long getFirstAvailableSize() {
        String rootPath = getFirstAvailableStorage();
        if(rootPath == null||"".equals(rootPath)){
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        StatFs sf = new StatFs(rootPath);
        return ((long) sf.getAvailableBlocks()) * sf.getBlockSize();
    }

    /**
     * Returns the first entry, in list order, that passes the write probe and has at least 11264
     * KB free. If none does, it returns entry 0 regardless of validity. An empty list gives the
     * primary external path, or null.
     */
    public static String getFirstAvailableStorage() {
        FstabReader reader = new FstabReader();
        List<StorageInfo> availableStorages = reader.getStorages();
        if (availableStorages != null && availableStorages.size() != 0) {
            for (StorageInfo storage : availableStorages) {
                if (isValidStorage(storage)) {
                    long grStorageSpace = storage.availableSpace;
                    if (grStorageSpace / 1024 > 10) {
                        return storage.rootPath;
                    }
                }

            }
            return availableStorages.get(0).rootPath;
        }
        /**
         *availableStorages 为空，返回默认的根目录
         */
        return Environment.getExternalStorageDirectory() == null ? null : Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    /**
     * Uses the same selection as getFirstAvailableStorage. It returns a new StorageInfo whose
     * rootPath already ends in ROOT_NAME and that copies only availableSpace in KB; the other
     * fields keep their defaults. Unlike getFirstAvailableStorage, it returns null when no entry
     * qualifies.
     */
    public static StorageInfo getFirstAvailableStorageInfo() {
        StorageInfo firstAvailableStorageinfo = null;
        FstabReader reader = new FstabReader();
        List<StorageInfo> availableStorages = reader.getStorages();
        if (availableStorages.size() > 0) {
            for (StorageInfo storage : availableStorages) {
                if (isValidStorage(storage)) {
                    long grStorageSpace = storage.availableSpace;
                    if (grStorageSpace / 1024 > 10) {
                        firstAvailableStorageinfo = new StorageInfo();
                        firstAvailableStorageinfo.rootPath = storage.rootPath +File.separator+ExternalStorage.ROOT_NAME;
                        firstAvailableStorageinfo.availableSpace = storage.availableSpace;
                        break;
                    }
                }
            }
        }
        return firstAvailableStorageinfo;
    }

    /**
     * For type 2, it returns the persist.sys.emmc value when it starts with /storage/sdcard or
     * /mnt/sdcard. Types 1 and 2 then check fuse: "false" gives null and "true" gives the first
     * volume path. Otherwise it falls back to the fstab storages: one of the nested layouts
     * returns that nested path (where getExternalSDCard returns /mnt/sdcard), and failing that the
     * emulated entry, rewritten by checkAndReplaceEmulatedPath.
     */
    public static String getInnerSDCard() {

        Context context = ContextUtil.getContext();
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        if(checkGetVolumePathsMethod(sm)){

            Log.d(TAG, "GetVolumePaths");
            String[] paths = getVolumePathsByInvoke(sm);
            int otgType = getOTGType(paths);
            switch(otgType){
                case 2:
                    Log.d(TAG, "OTGType: 2");
                    String emmc = SystemPropertiesProxy.get(context, "persist.sys.emmc");
                    Log.d(TAG, "EMMC: "+emmc);
                    if(emmc!=null &&
                            (emmc.startsWith(STORAGE_SDCARD)||emmc.startsWith(MNT_SDCARD))){
                        return emmc;
                    }
                    // falls through to the fuse check
                case 1:
                    Log.d(TAG, "OTGType: 1");
                    String fuse = SystemPropertiesProxy.get(context, "persist.sys.fuse");
                    Log.d(TAG, "fuse: "+fuse);
                    if("false".equals(fuse)){
                        return null;
                    }else if("true".equals(fuse)){
                        // paths has at least two entries whenever the type is 1 or 2, so index 0
                        // exists.
                        return paths[0];
                    }
                    break;
            }
        }

        FstabReader reader = new FstabReader();
        List<StorageInfo> storageInfos = reader.getStorages();
        for (StorageInfo storageInfo : storageInfos) {
            String rootPath = storageInfo.rootPath;
            File file = new File(rootPath);
            if (file.exists() && file.isDirectory()) {
                if((MNT_SDCARD+"/sdcard2").equals(rootPath) || (MNT_SDCARD+"/extra_sd").equals(rootPath)) {
                    Log.d(TAG, "ODM");
                    return rootPath;
                }
            }
        }
        Log.d(TAG, "getInternalSDDirectory");
        return getInternalSDDirectory();

    }

    /**
     * Picks the emulated entry, or findSDDirectory's fallbacks, and converts /storage/emulated/N
     * to /storage/sdcardN.
     */
    private static String getInternalSDDirectory() {
        return checkAndReplaceEmulatedPath(findSDDirectory(StorageInfo.DISK_TYPE_EMULATED));
    }

    /**
     * Classifies the volume list by where "usbotg" appears. ["/a","/storage/usbotg"] gives 1;
     * ["/a","/b","/storage/usbotg"] gives 2; ["/a","/storage/usbotg","/storage/usbotg2"] gives 1;
     * null or a single entry gives 0.
     */
    private static int getOTGType(String[] paths) {
        if(paths!=null){
            if(paths.length>2&&paths[2].contains("usbotg")){
                if(paths[1].contains("usbotg")){
                    return 1;
                }else{
                    return 2;
                }
            }
            if(paths.length>1&&paths[1].contains("usbotg")){
                return 1;
            }
        }
        return 0;
    }

    /**
     * Builds a StorageManager through its (ContentResolver, Looper) constructor, using the app's
     * resolver and the main looper. If any of the listed reflection exceptions occurs, it returns
     * the system STORAGE_SERVICE instead.
     */
    private static Object getStorageManager(){

        try {
            Class<?> storageManagerClazz = Class.forName("android.os.storage.StorageManager");
            Constructor<?> constructor = storageManagerClazz.getConstructor(new Class<?>[]{
                    ContentResolver.class,
                    Looper.class
            });
            return constructor.newInstance(new Object[]{
                    ContextUtil.getContext().getContentResolver(),
                    Looper.getMainLooper()
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ContextUtil.getContext()
                .getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * The first qualifying root with ROOT_NAME appended; the directory is not created.
     */
    @Deprecated
    public static String getStorageRootPath() {
        String firstAvailableStorage = getFirstAvailableStorage();
        return firstAvailableStorage+File.separator+ExternalStorage.ROOT_NAME;
    }

    /**
     * Returns free bytes on the filesystem holding rootPath, not its total capacity.
     */
    public static long getStorageSize(String rootPath) {
        StatFs sf = new StatFs(rootPath);
        return ((long) sf.getAvailableBlocks()) * sf.getBlockSize();
    }

    /**
     * Reads the persist.sys.switch_storage property through Build's private static
     * getString(String), expecting the form "name,flag". "sdcard,1" gives "sdcard"; "sdcard,0",
     * "sdcard" or a missing value gives null. Any exception is logged and gives null.
     */
    private static String getSwitchStorage(){
        String method = "getString";

        try {
            Class clazz = Build.class;
            Method met = clazz.getDeclaredMethod(method,String.class);

            if (met != null) {
                met.setAccessible(true);
                String persist_sys_switch_storage = (String) met.invoke(null,"persist.sys.switch_storage");
                if(persist_sys_switch_storage!=null){
                    String[] split = persist_sys_switch_storage.split(",");
                    if(split.length==2&&!"0".equals(split[1])){
                        return split[0];
                    }
                }
            }
        } catch( Exception e) {
            LogUtil.w(e);
        }
        return null;
    }

    /**
     * Free space in KB, or 0 for a null path or a StatFs failure; the long cast makes the
     * multiplication 64-bit before dividing by 1024.
     */
    public static long getSystemAvailableSize( File path) {
        if (null != path) {
            try {
                StatFs fileStats = new StatFs(path.getPath());
                long sdFreeSize = (fileStats.getAvailableBlocks() * (long) fileStats.getBlockSize() /1024);
                return sdFreeSize;
            } catch (Exception e) {
                LogUtil.w(e.getMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * The primary external directory, but only when its state is MEDIA_MOUNTED and the directory
     * exists; otherwise null.
     */
    public static String getSystemDefaultStorage() {
        String systemDefaultStorage = null;
        String externalSdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalSdState)) {
            File externalSdCard = Environment.getExternalStorageDirectory();
            if (externalSdCard.exists()) {
                systemDefaultStorage = externalSdCard.getAbsolutePath();
            }
        }
        return systemDefaultStorage;
    }

    /**
     * Requires GETVOLUMEPATHS_METHOD to have been set by checkGetVolumePathsMethod returning true;
     * any failure is logged and gives null.
     */
    private static String[] getVolumePathsByInvoke(StorageManager sm){
        try {
            return (String[])GETVOLUMEPATHS_METHOD.invoke(sm);
        } catch (Exception e) {
            Log.d(TAG, "getVolumePathsByInvoke exception:",e);
            return null;
        }
    }

    /**
     * The threshold of 10240 KB is 10 MB, measured on the first qualifying root.
     */
    public static boolean hasAvailableSize() {
        String rootPath = getFirstAvailableStorage();

        // available size is in KB
        return (ExternalStorage.getSystemAvailableSize(new File(rootPath))>= 10240L);
    }

    /**
     * Looks up both hidden Environment methods once and caches the result. getDeclaredMethod
     * throws rather than returning null, so the flag stays true only if both lookups succeed. If
     * the state method exists but the directory method does not, the catch sets the flag to false,
     * while the state handle stays stored.
     */
    private static boolean initGetExternalStorageStateExtraSd() {
        if (isCanGetRealSDCardState == null) {
            try {
                Method getRealSDCardState_ = Environment.class
                        .getDeclaredMethod("getRealSDCardState");
                if (getRealSDCardState_ != null) {
                    getRealSDCardState_.setAccessible(true);
                    getRealSDCardState = getRealSDCardState_;
                    isCanGetRealSDCardState = true;
                    Log.d(TAG, "init getRealSDCardState yes");
                } else {
                    Log.d(TAG, "init getRealSDCardState no");
                }
                Method getRealSDCardDirectory_ = Environment.class
                        .getDeclaredMethod("getRealSDCardDirectory");
                if (getRealSDCardDirectory_ != null) {
                    getRealSDCardDirectory_.setAccessible(true);
                    getRealSDCardDirectory = getRealSDCardDirectory_;
                    Log.d(TAG, "init getRealSDCardDirectory yes");
                } else {
                    Log.d(TAG, "init getRealSDCardDirectory no");
                }
            } catch (Exception e) {
                isCanGetRealSDCardState = false;
                Log.d(TAG,
                        "init getRealSDCardState|getRealSDCardDirectory exception",
                        e);
            }
        }
        return isCanGetRealSDCardState;
    }

    /**
     * Returns the removable flag of the first map key that prefixes the path. ConcurrentHashMap
     * iteration order is unspecified, and the match is on plain text, so "/storage/sdcard" also
     * matches "/storage/sdcard1/x". With an empty map, as before any getStorages call, the result
     * is whether the path lies under the primary external directory.
     */
    public static boolean isExternalStorageDirectory(Context context, String path) {
        if (path == null) {
            return false;
        }
        try {
            for (String rootPath : sStorageRemovabe.keySet()) {
                if(path.startsWith(rootPath)){
                    // If a concurrent refill removes this key, unboxing the null throws; the catch
                    // then falls through to the primary-directory check.
                    return sStorageRemovabe.get(rootPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith(rootPath);
    }

    /**
     * Compares the hidden method's state string with MEDIA_MOUNTED, ignoring case; a reflection
     * failure counts as not mounted.
     */
    private static boolean isMountedByGetRealSDCardState() {
        try {
            String state = (String) getRealSDCardState.invoke(null);
            return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
        } catch (Exception e) {
            Log.d(TAG, "isMountedByGetExternalStorageStateExtraSd", e);
        }
        return false;
    }

    /**
     * Returns true right away when primary storage is mounted. Otherwise it builds an FstabReader,
     * which runs the full discovery, and returns true if that found any entry.
     */
    public static boolean isStorageExist(Context context) {
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)){
            return true;
        } else
            if (new FstabReader().size()<=0) {
            return false;
        }
        return true;
    }

    /**
     * Requires an existing directory that is readable and writable and has a total size of more
     * than 0 KB. Integer division means a volume under 1024 bytes counts as empty.
     */
    private static boolean isValidMountPoint(String mountPoint) {
        if (TextUtils.isEmpty(mountPoint)) {
            return false;
        }
        try {
            File source = new File(mountPoint);
            if (source.exists() && source.isDirectory()) {
                if (!source.canRead() || !source.canWrite()) {
                    return false;
                }
            } else {
                return false;
            }
            StatFs s = new StatFs(mountPoint);
            if ((long) s.getBlockCount() * (long) s.getBlockSize() / 1024
                    > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Probes writability by creating and then deleting "touch.txt.tmp" under the path. If that
     * file already exists, the result depends only on whether it can be deleted. Any exception
     * gives false.
     */
    public static boolean isValidPath(String path) {
        try {
            File file = new File(path + "/" + "touch.txt" + ".tmp");
            if (file.exists()) {
                return file.delete();
            } else if (file.createNewFile()) {
                if (file.delete()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            return false;
        }

    }

    /**
     * Delegates to isValidPath, so every entry checked leaves a create-and-delete on its root.
     */
    private static boolean isValidStorage(StorageInfo storageInfo) {
            return isValidPath(storageInfo.rootPath);
    }

    /**
     * Rebuilds the path-to-removable map. If persist.sys.switch_storage names "sdcard", only the
     * primary external directory is stored, marked removable. Otherwise it finds getVolumeList by
     * name and invokes it. For each volume it reads the mPath (String or File) and mRemovable
     * fields, falling back to getPath() and isRemovable(). It stores volumes where both values are
     * known and the path lacks "usb".
     */
    private static void loadStorageVolumneList(Map<String,Boolean> storageRemovabe){
        // Cleared first so the map reflects only the latest scan; an early return below leaves it
        // empty or partly filled.
        storageRemovabe.clear();
        boolean switchStorage = "sdcard".equalsIgnoreCase(getSwitchStorage());
        if(switchStorage){
            storageRemovabe.put(Environment.getExternalStorageDirectory().getAbsolutePath(),true);
            return;
        }
        Object storageManager = getStorageManager();
        Method getVolumeList = null;
        if(storageManager != null) {
            // getDeclaredMethods lists only methods declared on the runtime class itself, not
            // inherited ones.
            Method[] methods = storageManager.getClass().getDeclaredMethods();
            int j = methods.length;
            int i = 0;
            while (i < j) {
                if ("getVolumeList".equals(methods[i].getName())) {
                    getVolumeList = methods[i];
                    break;
                }
                i++;
            }
        }
        if (getVolumeList != null){
            try {
                getVolumeList.setAccessible(true);
                Object[] storageVolumes = (Object[]) getVolumeList.invoke(storageManager);
                int k = storageVolumes.length;
                for(int n = 0; n < k; n++) {
                    Object storageVolume = storageVolumes[n];
                    Field[] fields = storageVolume.getClass().getDeclaredFields();
                    int fieldCount = fields.length;
                    String path = null;
                    Boolean removableOriginal = null;
                    int fieldIndex = 0;
                    while(fieldIndex < fieldCount) {
                        Field field = fields[fieldIndex];
                        String str = field.getName();
                        if("mPath".equals(str)) {
                            field.setAccessible(true);
                            Object pathObj = field.get(storageVolume);
                            if(pathObj!=null){
                                if(pathObj instanceof String){
                                    path = (String)pathObj;
                                }else if(pathObj instanceof File) {
                                    path = ((File) pathObj).getAbsolutePath();
                                }else{
                                    Log.d("DEBUG", "Unsupport this type: " + pathObj.getClass());
                                }
                            }
                        }
                        if("mRemovable".equals(str)) {
                            field.setAccessible(true);
                            removableOriginal = (Boolean) field.get(storageVolume);
                        }

                        fieldIndex++;
                    }
                    if(path==null){
                        try {
                            Method getPath = storageVolume.getClass().getMethod("getPath");
                            Log.i("storagetrace", "getPath: " + getPath);
                            if(getPath!=null){
                                getPath.setAccessible(true);
                                Object invoke = getPath.invoke(storageVolume);
                                if(invoke!=null&&invoke instanceof String){
                                    path = (String)invoke;
                                }else if(invoke!=null&&invoke instanceof File) {
                                    path = ((File) invoke).getAbsolutePath();
                                }else{
                                    Log.i("DEBUG", "Unsupport this type: " + (invoke==null?"Object is null":invoke.getClass()));
                                }
                                Log.i("storagetrace", "path: " + path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(removableOriginal==null){
                        //no mRemovable field, fall back to isRemovable()
                        try {
                            Method isRemovableM = storageVolume.getClass().getMethod("isRemovable");
                            Log.i("storagetrace", "isRemovable: " + isRemovableM);
                            if(isRemovableM!=null){
                                isRemovableM.setAccessible(true);
                                removableOriginal = (Boolean) isRemovableM.invoke(storageVolume);
                            }
                            Log.i("storagetrace", "mRemovable: " + removableOriginal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Paths containing "usb" never enter the map, so OTG drives get no removable
                    // flag and are matched only through the default rules.
                    if ((path != null) && (removableOriginal != null) && !path.contains("usb")) {
                        storageRemovabe.put(path,removableOriginal);
                    }
                }
                return;
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                return;
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return;
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return;
            }

        }
    }

    /**
     * Describes one discovered volume. availableSpace and totalSpace are in KB, availableBlocks is
     * the raw free block count, and getStorages sets diskType. equals and hashCode use rootPath
     * only.
     */
    public static class StorageInfo {
        public int availableBlocks;
        public long availableSpace;
        public String rootPath;
        public long totalSpace;

        /**
         * diskType values assigned by FstabReader.getStorages and matched by findSDDirectory and
         * findSDNullDirectory.
         */
        public static final int DISK_TYPE_UNKNOWN = 0;
        public static final int DISK_TYPE_EMULATED = 1;
        public static final int DISK_TYPE_REMOVABLE = 2;

        public int diskType = DISK_TYPE_UNKNOWN;

        @Override
        public boolean equals(Object o) {
            if(o==null){
                return false;
            }
            if(!(o instanceof StorageInfo)){
                return false;
            }
            StorageInfo that = (StorageInfo) o;
            // Two null rootPaths are equal; hashCode maps null to the text "null", so it stays
            // consistent with this.
            return rootPath == that.rootPath || (rootPath != null && rootPath
                    .equals(that.rootPath));

        }

        @Override
        public int hashCode() {
            return (""+rootPath).hashCode();
        }

        /**
         * True when both entries report the same free and total KB and the same free block count,
         * with a nonzero count. getStorageInfoList uses it to drop a second mount point whose
         * numbers match an entry already listed.
         */
        public boolean likes(Object o){
            if(o==null){
                return false;
            }
            if(!(o instanceof StorageInfo)){
                return false;
            }
            StorageInfo that = (StorageInfo) o;
            return availableBlocks!=0 && this.availableSpace==that.availableSpace && this.availableBlocks==that.availableBlocks && this.totalSpace == that.totalSpace;

        }
    }

    /**
     * Runs discovery in the constructor and keeps the resulting list. getStorages returns that
     * same list object each time, after resetting every diskType, so callers share its entries.
     */
    public static final class FstabReader {

        /**
         * Fstab files are looked up in this directory, by this suffix.
         */
        private String etcDirectoryPath = "/system/etc/";
        private String fstabFileSubfix = ".fstab";
        List<StorageInfo> storages;

        public interface OnFsFoundListener {
            public void onFsFound(StorageInfo storageInfo);
        }

        public FstabReader() {
            init();
        }

        /**
         * Reads a fstab-style file line by line and reports each "dev_mount" line's third token as
         * a mount point. For example, "dev_mount sdcard /mnt/sdcard auto" gives /mnt/sdcard. Each
         * whitespace character splits, so a run of spaces inserts empty tokens that shift that
         * index. Only mount points that are readable and writable and have a total size above 0 KB
         * are reported.
         */
        private void browseFstabFile(OnFsFoundListener onFsFoundListener,
                                     File file) {
            if (file.exists()) {
                InputStreamReader fileReader = null;
                BufferedReader br = null;
                try {
                    fileReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    br = new BufferedReader(fileReader);
                    String line = br.readLine();
                    while (line != null) {
                        if (line.startsWith("dev_mount")) {
                            String[] split = line.split("\\s");
                            if (split!=null&&split.length>=3){
                                String mountPoint = split[2];
                                File mountDir = new File(mountPoint);
                                if (mountDir.canRead() && mountDir.canWrite())
                                {
                                    StatFs s = new StatFs(mountPoint);
                                    StorageInfo storageInfo = new StorageInfo();
                                    storageInfo.availableBlocks = s
                                            .getAvailableBlocks();
                                    storageInfo.availableSpace = (long) s
                                            .getAvailableBlocks() * s.getBlockSize() / 1024;
                                    storageInfo.totalSpace = (long) s.getBlockCount() * s
                                            .getBlockSize() / 1024;
                                    storageInfo.rootPath = mountPoint;
                                    if (storageInfo.totalSpace > 0) {
                                        onFsFoundListener.onFsFound(storageInfo);
                                    }
                                }
                            }
                        }
                        line = br.readLine();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.close(fileReader);
                    IOUtil.close(br);
                }
            }

        }

        /**
         * Returns null when /system/etc is missing or is a file; otherwise the files whose names
         * end in ".fstab".
         */
        private File[] findFstabFiles() {
            File etcDirectory = new File(etcDirectoryPath);
            if (!etcDirectory.exists() || etcDirectory.isFile()) {
                return null;
            }
            final String finalFileSubfix = fstabFileSubfix;
            File[] files = etcDirectory.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename != null && filename.endsWith
                            (finalFileSubfix);
                }
            });
            return files;
        }

        /**
         * Prefers the getVolumePaths results. Only when those yield nothing does it scan the fstab
         * files, skipping entries whose path or size figures match one already listed.
         */
        private List<StorageInfo> getStorageInfoList() {
            final List<StorageInfo> storageList = new ArrayList<StorageInfo>();
            boolean ok = findStorageInfoListByVolumePaths(storageList);
            if(ok){
                return storageList;
            }
            iterateFileSystem(new OnFsFoundListener() {
                @Override
                public void onFsFound(StorageInfo storageInfo) {
                    boolean isExistsLikeStorage = isExistsLikeStorage(
                            storageList, storageInfo);
                    if (!storageList.contains(storageInfo)
                            && !isExistsLikeStorage) {
                        storageList.add(storageInfo);
                    }
                }

                private boolean isExistsLikeStorage(
                        List<StorageInfo> storageList, StorageInfo storageInfo) {
                    for (StorageInfo info : storageList) {
                        if (info.likes(storageInfo)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            return storageList;
        }

        /**
         * Called only from the constructor, so the list reflects the volumes present when the
         * reader was created.
         */
        private void init() {
            storages = getStorageInfoList();
        }

        /**
         * Reports the primary external directory without the permission and nonzero-size checks
         * that browseFstabFile applies; a null or missing directory reports nothing.
         */
        public void browseDefaultStorage(
                OnFsFoundListener onFsFoundListener) {
            File b = Environment.getExternalStorageDirectory();
            if (b == null || !b.exists()) {
                return;
            }
            String mountPoint = b.getAbsolutePath();
            StatFs s = new StatFs(mountPoint);
            StorageInfo storageInfo = new StorageInfo();
            storageInfo.availableBlocks = s
                    .getAvailableBlocks();
            storageInfo.availableSpace = (long) s
                    .getAvailableBlocks() * s.getBlockSize() / 1024;
            storageInfo.totalSpace = (long) s.getBlockCount() * s
                    .getBlockSize() / 1024;
            storageInfo.rootPath = mountPoint;
            onFsFoundListener.onFsFound(storageInfo);
        }

        /**
         * Adds one entry per volume path that is non-empty, lacks "usb", exists, is readable and
         * writable, and has positive block count and size, skipping duplicate paths. Returns true
         * only when the list ends up non-empty, so an empty result makes the caller use the fstab
         * scan.
         */
        protected boolean findStorageInfoListByVolumePaths(List<StorageInfo> storageList) {

            StorageManager sm = (StorageManager)ContextUtil.getContext().getSystemService(Context.STORAGE_SERVICE);
            if(!checkGetVolumePathsMethod(sm)){
                return false;
            }

            String[] paths = getVolumePathsByInvoke(sm);
            if(paths!=null){
                //遍历所有的存储路径，根据是否属于usb来判断是哪种大存储路径（是否有权限访问，可读写，磁盘空间是否大于0 来过滤存储设备）
                for(String path:paths){
                    if(!TextUtils.isEmpty(path)&&!path.contains("usb")){
                        try {
                            File file = new File(path);
                            if(file.exists()){
                                StatFs statFs = new StatFs(path);
                                if(file.canRead() && file.canWrite() && statFs.getBlockCount() > 0 && statFs.getBlockSize()>0){
                                    StorageInfo storageInfo = new StorageInfo();
                                    storageInfo.availableBlocks = statFs.getAvailableBlocks();
                                    storageInfo.availableSpace = (long)statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024;
                                    storageInfo.totalSpace = (long)statFs.getBlockCount() * statFs.getBlockSize() / 1024;;
                                    storageInfo.rootPath = path;
                                    if(!storageList.contains(storageInfo)){
                                        storageList.add(storageInfo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }

                    }
                }
                return storageList.size()>0;
            }

            return false;
        }

        /**
         * Refreshes the shared removable map and then sets each entry's type. A map value of true
         * gives REMOVABLE and false gives EMULATED. A path missing from the map gives UNKNOWN when
         * the map is empty and EMULATED otherwise. Example: with {"/storage/sdcard0": false,
         * "/storage/sdcard1": true}, the entry "/mnt/sdcard" becomes EMULATED.
         */
        public List<StorageInfo> getStorages() {
            loadStorageVolumneList(sStorageRemovabe);
            for(StorageInfo storageInfo : storages){
                Boolean removable = sStorageRemovabe.get(storageInfo.rootPath);
                if(removable == null){
                    boolean storageRemovabeEmpty = sStorageRemovabe.isEmpty() || sStorageRemovabe.containsKey(storageInfo.rootPath);
                    storageInfo.diskType = storageRemovabeEmpty ? StorageInfo.DISK_TYPE_UNKNOWN : StorageInfo.DISK_TYPE_EMULATED;
                }else if(removable){
                    storageInfo.diskType = StorageInfo.DISK_TYPE_REMOVABLE;
                } else{
                    storageInfo.diskType = StorageInfo.DISK_TYPE_EMULATED;
                }
            }
            return storages;

        }

        /**
         * Without any fstab file, only the primary external directory is reported; otherwise every
         * matching file is parsed in listing order.
         */
        protected void iterateFileSystem(
                OnFsFoundListener onFsFoundListener) {
            File[] files = findFstabFiles();

            if (files == null || files.length == 0) {
                browseDefaultStorage(onFsFoundListener);
                return;
            }
            for (File file : files) {
                browseFstabFile(onFsFoundListener, file);
            }
        }

        /**
         * Counts the entries found at construction; getStorages does not change the count.
         */
        public int size() {
            return storages == null ? 0 : storages.size();
        }
    }
}
