/*
 * Holds shared compile-time constants for the sync client, grouped by data type: relative endpoint
 * paths, RID and SID pairs for each service, HTTP header names and scheme prefixes, keys for
 * stored settings and timestamps, and a few local paths and numeric codes. The class is final and
 * has a private constructor, so it is only read through its static fields. Most paths carry no
 * scheme or host; only the SMS and MMS product bases are absolute. Several services share one RID
 * string, so the RID alone does not tell those services apart.
 */
package com.lenovo.leos.cloud.lcp.common;

/**
 * 常量类定义.
 *  
 */
public final class LcpConstants {

    /**
     * 私有化构造方法
     */
    private LcpConstants() {}

    /** 默认编码. */
    public static final String DEFAULT_ENCODEING = "UTF-8";
    
    /**
     * Category values for pad and phone desktop apps; they share a prefix and differ only at the
     * end, so compare whole strings rather than prefixes.
     */
    public static final String DESKTOP_APP_CATEGORY_PAD  = "categoryPad";
    public static final String DESKTOP_APP_CATEGORY_PHONE  = "categoryPhone";
    
    /**  ********************************PROTOCOL START ****************************************/
    public static final String PROTOCOL_HTTP="http:";
    /**
     * Both scheme constants keep the trailing colon, so each matches the start of a URL: HTTPS is
     * six characters and HTTP five, and an https address does not start with PROTOCOL_HTTP because
     * its fifth character is s, not a colon.
     */
    public static final String PROTOCOL_HTTPS="https:";
    /**  ********************************PROTOCOL END ****************************************/
    
    /**  ********************************LSF COMMON HEARER START****************************************/
    public static final String LSF_AUTHORIZATION_HEADER_NAME="Authorization";
    
    /**
     * A custom X- prefixed header name, kept apart from the standard name in
     * LSF_AUTHORIZATION_HEADER_NAME; the two are distinct keys on a request.
     */
    public static final String LENOVO_AUTHORIZATION_HEADER_NAME="X-Lenovows-Authorization";
    /**
     * The prefix opens a double-quoted value after LPSUST= and leaves it unclosed, so a balanced
     * header value is the prefix, then the token, then a closing double quote.
     */
    public static final String LSF_AUTHORIZATION_HEADER_VALUE_PREFIX="LenovoAuth LPSUST=\"";
    /**  ********************************LSF COMMON HEARER END****************************************/
    
    
    /**  ********************************time start ****************************************/
	public static final String LAST_OPERATION_TIME = "lastOperationTime";
	/**  ********************************time end ****************************************/
    
    /** 不同类型的task consts TASK_COST_TIME */
    public static final String TASK_COST_TIME = "costTime";
    
    /**
     * Numeric codes for virtual task kinds: contact is 1 and photo is 2, so any stored or compared
     * task type has to use exactly these values.
     */
    public static final int VIRTUAL_TASK_TYPE_CONTACT = 1;
    public static final int VIRTUAL_TASK_TYPE_PHOTO = 2;
    
    /**********************************************************
     *  
     * 联系.
     *  
     **********************************************************/
    public static final int CONTACT_HAS_PHOTO_TRUE = 1;
    /**
     * For both the has-photo and the starred contact flags, 1 is the value that means true.
     */
    public static final int CONTACT_STARRED_TRUE = 1;

    /**
     * Contact endpoints come in v4 and v5 forms, each a relative path with no leading slash and
     * ending in .action.
     */
    public static final String   CONTACT_QUERY_CHANGE_URL_V4   = "v4/querychange.action";
    public static final String   CONTACT_CHECKSUM_URL_V4       = "v4/checksum.action";
    public static final String   CONTACT_BACKUP_URL            = "v5/contactbackup.action";
    public static final String   CONTACT_BACKUP_URL_V4         = "v4/contactbackup.action";
    public static final String   CONTACT_PHOTO_BACKUP_URL_V4   = "v4/photobackup.action";
    public static final String   CONTACT_RESTORE_URL           = "v5/contactrevert.action";
    public static final String   CONTACT_RESTORE_URL_V4        = "v4/revert.action";
    public static final String   CONTACT_PHOTO_RESTORE_URL_V4  = "v4/photorevert.action";
    public static final String   CONTACT_GROUP_BACKUP_URL      = "v5/categorybackup.action";
    public static final String   CONTACT_GROUP_BACKUP_URL_V4   = "v4/categorybackup.action";
    public static final String   CONTACT_GROUP_RESTORE_URL     = "v5/categoryrevert.action";
    /**
     * Holds the same string as CONTACT_RESTORE_URL_V4, so under v4 contact restore and group
     * restore reach one endpoint, while their v5 forms differ.
     */
    public static final String   CONTACT_GROUP_RESTORE_URL_V4  = "v4/revert.action";
    public static final String   CONTACT_GET_VERSION_URL       = "v4/version.action";
    public static final String   CONTACT_PHOTO_CHECKSUM_URL    = "v5/photo/checksum.action";
    /**
     * Same file name as CONTACT_PHOTO_BACKUP_URL_V4 but under v5; likewise
     * CONTACT_PHOTO_GET_INFO_URL below pairs with CONTACT_PHOTO_RESTORE_URL_V4.
     */
    public static final String   CONTACT_PHOTO_INFO_BACKUP_URL = "v5/photobackup.action";
    public static final String   CONTACT_PHOTO_GET_INFO_URL    = "v5/photorevert.action";
    public static final String   CONTACT_NEW_CHECKSUM_URL      = "v5/checksum.action";
    
    /**
     * Batch form of CONTACT_PHOTO_GET_INFO_URL: a batch segment sits between the version and the
     * file name.
     */
    public static final String   CONTACT_PHOTO_BATCH_GET_INFO_URL           = "v5/batch/photorevert.action";
    
    public static final String CONTACT_PHOTO_FAST_BACKUP_URL = "v5/fast/photoback.action";
    
    //流式传输
    public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V4 = "v4/stream/photobackup.action";
    /**
     * Stream paths add a stream segment between the version and the name, so v5 plus stream plus
     * photobackup.action, and they keep the file names of the plain photo paths.
     */
    public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V5 = "v5/stream/photobackup.action";
    public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V4 = "v4/stream/photorevert.action";
    public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V5 = "v5/stream/photorevert.action";

    /**
     * RID and SID for contacts; the same RID string recurs for calendar, doc, activities, app
     * backup and MMS, so only the SID sets those services apart.
     */
    public static final String   CONTACT_RID   = "contact.cloud.example";
    public static final String   CONTACT_SID   = "rpim001";
    
    /**
     * Its value is the same text as its own name.
     */
    public static final String   DEBUG_TAG   = "DEBUG_TAG";
    
    /**
     * Account type for SIM contacts; it is also the first entry of
     * CONTACT_SYNC_DEFAULT_EXCLUDABLE_ACCOUNTS.
     */
    public static final String CONTACT_ACCOUNT_TYPE_SIM = "sim";
    /**
     * Comma-separated with no spaces, so splitting on a comma gives five account types and needs
     * no trimming.
     */
    public static final String CONTACT_SYNC_DEFAULT_THIRD_ACCOUNTS = "com.google,com.android.exchange,com.tencent.mm.account,com.tencent.mobileqq.account,com.lenovo";
    /**
     * The same five entries as CONTACT_SYNC_DEFAULT_THIRD_ACCOUNTS with sim placed first, six in
     * all; edit both lists together to keep them matching.
     */
    public static final String CONTACT_SYNC_DEFAULT_EXCLUDABLE_ACCOUNTS = "sim,com.google,com.android.exchange,com.tencent.mm.account,com.tencent.mobileqq.account,com.lenovo";
    public static final String CONTACT_LAST_SYNC_USER = "CONTACT_LAST_SYNC_USER";
    /**
     * The stored key text ends in 2, which the constant name does not, so look the value up only
     * through this constant.
     */
    public static final String CONTACT_LAST_SYNC_SERVER_VERSION = "CONTACT_LAST_SYNC_SERVER_VERSION2";
    public static final String CONTACT_SYNC_TASK_TYPE = "CONTACT_SYNC_TASK_TYPE";
    /**
     * Values stored under CONTACT_SYNC_TASK_TYPE: 1 for a foreground task and 2 for a background
     * task.
     */
    public static final int CONTACT_SYNC_TASK_TYPE_FORGROUND = 1;
    public static final int CONTACT_SYNC_TASK_TYPE_BACKGROUND = 2;
    
    public static final String CONTACT_SYNC_NOTIFY_USER_CHOOSE = "CONTACT_SYNC_NOTIFY_USER_CHOOSE";
    //忽略Email的帐户名字相同的情况，可自动处理
    public static final String AUTO_CLEARUP_MERGE_NAMEEQUAL_IGNORE_EMAIL = "auto_merge_nameEqual_noPhone_hasEmail";
 
    public static final String CONTACT_AUTO_MERGE_LAST_TIME_KEY = "CONTACT_AUTO_MERGE_LAST_TIME_KEY";
    
    public static final String CONTACT_AUTO_MERGE_TIME_KEY = "CONTACT_AUTO_MERGE_TIME_KEY";
    
    /**
     * 60 * 1000 is 60000, computed in int and then widened to long, which fits easily; read as
     * milliseconds it is one minute.
     */
    public static final long CONTACT_AUTO_MERGE_DEFAULT_TIME = 60 * 1000;
    
    /**
     * As with CONTACT_LAST_SYNC_SERVER_VERSION, the stored key text ends in 2 while the constant
     * name does not.
     */
    public static final String CONTACT_SYNC_EXCLUDABLE_ACCOUNTS = "CONTACT_SYNC_EXCLUDABLE_ACCOUNTS2";
    public static final String CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED = "CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED";

	/**********************************************************
	 * 
	 * 多媒体.
	 * -
	 **********************************************************/
	
	public static final String PHOTO_RID = "photo.cloud.example";
	/**
	 * Photo and file each have their own RID and SID pair instead of the shared contact RID.
	 */
	public static final String PHOTO_SID = "rpcp001";
	public static final String FILE_RID   = "file.cloud.example";
    public static final String FILE_SID   = "rpcf001";
    
    /**
     * Photo paths mix the v2, v3 and v4 prefixes and, unlike the contact and directory paths,
     * carry no .action suffix.
     */
    public static final String PHOTO_QUERY_COUNT_URL = "v2/countall";
    
    public static final String PHOTO_QUERY_PHOTO_URL = "v4/photoquery";
    
    public static final String PHOTO_QUERY_THUMB_LINK_SPAWN = "v4/thumblinkspawn";
    
    public static final String PHOTO_QUERY_BY_ID = "v4/photoQueryById";
    
    public static final String PHOTO_ROTATE_URL = "v3/rotate";
    
    public static final String PHOTO_DELETE_URL = "v4/photodel";
    
    public static final String PHOTO_BACKUP_CHECK_URL = "v4/backupcheck";
    
    public static final String PHOTO_QUERY_BY_ADLER_URL = "v4/queryByAdler";
    
    public static final String PHOTO_MOVE_URL = "v3/photomove";
    
    public static final String PHOTO_ADD_ALBUM_URL = "v3/albumadd";
    
    public static final String PHOTO_UPDATE_ALBUM_URL = "v3/albumupdate";
    
    public static final String PHOTO_DELETE_ALBUM_URL = "v3/albumdel";
    
    public static final String PHOTO_BAKCUPED_COMPARE_URL = "v4/backupedcompare";
    
    public static final String PHOTO_ALBUM_QUERY_URL = "v3/albumquery";

    public static final String PHOTO_ALBUM_QUERY_BY_ID = "v4/albumQueryById";
    
    public static final String PHOTO_QUERY_ORIGINTO_LINK = "v4/origintolink";
    //获取相册分享
    public static final String PHOTO_GET_ALBUM_SHARE_URL = "v4/share/albumexternal";
    
    public static final String PHOTO_SHARE_SHAREEXTERNAL = "/v4/share/shareexternal";
    
    public static final String PHOTO_QUERY_SPACE_URL = "v2/queryspace";
    
    /**
     * NETDISK_SID1 sits in the photo group while NETDISK_SID2, NETDISK_SID3 and NET_DISK_SID sit
     * in the net disk group; all four values differ.
     */
    public static final String NETDISK_SID1="rdisk001";
    //获取网盘配置。
    public static final String PHOTO_CONFIG_URL = "v2/netdisk/config";
    
    public static final String APP_CDN_SID = "racdn001";

	/**********************************************************
	 * 
	 * 文件.
	 *  
	 **********************************************************/
    public static final String DIRECTORY_CREATE_URL = "directory/create.action";
    
    /**
     * Directory operations live under directory/ and single-file operations under file/, so
     * DIRECTORY_MOVE_URL and DIRECTORY_FILE_MOVE_URL are separate endpoints.
     */
    public static final String DIRECTORY_RENAME_URL = "directory/rename.action";
    
    public static final String DIRECTORY_DELETE_URL = "directory/delete.action";
    
    public static final String DIRECTORY_MOVE_URL = "directory/move.action";
    public static final String DIRECTORY_FILE_MOVE_URL = "file/move.action";
    
    public static final String DIRECTORY_LIST_AND_COUNT_URL = "directory/list.action";
    
    public static final String DIRECTORY_FILE_RENAME_URL = "file/rename.action";
    
    public static final String DIRECTORY_FILE_DELETE_URL = "file/delete.action";
    
    public static final String DIRECTORY_FILE_SHARE_URL = "file/share.action";
    
    public static final String DIRECTORY_FILE_LIST_RANDOM_URL = "file/listrandom.action";
    
    public static final String DIRECTORY_FILE_NAME_BY_ID_URL = "file/getFileNameById.action";
    
    /**
     * The path/ endpoints have no .action suffix, unlike the rest of this group.
     */
    public static final String DIRECTORY_PATH_CREATE_URL = "path/create";
    
    public static final String DIRECTORY_PATH_LIST_URL = "path/list";
    
    public static final String DIRECTORY_USER_CONFIG_URL = "user/config.action";
    
    public static final String DIRECTORY_FILE_GET_SPACE_URL = "file/getspace.action";
    
    public static final String DIRECTORY_GET_INFO_BY_ID_URL = "file/getinfo.action";
    
    /**
     * Includes the leading dot, so it is appended straight to a file name, giving name plus .tmp.
     */
    public static final String FILE_TMP_SUFFIX = ".tmp";
    
    public static final String USER_SPACE = "user_space";

    /**
     * Starts and ends with a slash, so it fits between a root that has no trailing slash and a
     * file name that has no leading slash.
     */
    public static final String PRIVATE_DATA_EXTERNAL_PATH = "/data/com.lenovo.leos.cloud.sync/";
    
    public static final String FILE_DOC_DOWNLOAD_PATH = "/Document/";
    /**
     * Both folder names are framed by slashes like PRIVATE_DATA_EXTERNAL_PATH; this one begins
     * with a dot after the first slash.
     */
    public static final String DOC_ARG_SYSTEM_LENOVO_DEFAULT_DIR = "/.system_lenovo_default/";
    
    /**********************************************************
     * 
     * DOC.
     *  
     **********************************************************/
    public static final String DOC_URL_QUERYALL = "v1/query";
    /**
     * Doc paths are v1 and have no .action suffix.
     */
    public static final String DOC_URL_DELETE = "v1/delete";
    
    /** ********************************************************
     *  
     * 短信.
     *  
     **********************************************************/
    public static final String   SMS_PRODUCT_URL =   "https://pimapi.example/smsapi/";

    /**
     * SMS paths have no leading slash and SMS_PRODUCT_URL ends in one, so concatenating the base
     * and a path such as pcs/v3/total yields a single separator.
     */
    public static final String   SMS_RESTORE_PAGE_URL = "pcs/v3/paging/revert";

    public static final String   SMS_ALL_URL        = "pcs/v3/total";
    public static final String   SMS_GET_VERSION_URL        = "pcs/v3/version";
    public static final String   SMS_CHECKSUM_URL   = "pcs/v3/checksum";
    /**
     * Already contains the question mark and ends with update_time=, so the time value is appended
     * directly; any further parameter then needs an ampersand, not the leading question mark of
     * URL_GZIP_TRUE.
     */
    public static final String   SMS_CHECKDELETE_URL   = "pcs/v3/checkdelete?update_time=";
    public static final String   SMS_BACKUP_URL     = "pcs/v3/backup";
    public static final String   SMS_RESTORE_URL    = "pcs/v3/revert";
    public static final String   SMS_RESTORE_PHONE_LIST = "pcs/v3/phonelist";
    public static final String   SMS_REMOVESMS_URL = "pcs/v3/removesms";
    /**
     * CALLLOG_RID and CALLLOG_SID below hold exactly these same two values.
     */
    public static final String   SMS_RID            = "sms.cloud.example";
    public static final String   SMS_SID            = "rpms001";

    /**
     * These two paths have no pcs prefix, unlike the other SMS paths.
     */
    public static final String   MSISDN_URL         = "v1/msisdn";
    public static final String   SAFE_LOCK_URL      = "v1/pwdconfig";

    public static final String   SMS_BACKUP_SERVER_TIME      = "SMS_BACKUP_SERVER_TIME";
    public static final String   SMS_BACKUP_LAST_TIME      = "SMS_BACKUP_LAST_TIME";
    
    public static final String   SMS_VERSION_UPDATED      = "SMS_VERSION_UPDATED";
    public static final String   SMS_IS_AUTO_SYNC      = "SMS_IS_AUTO_SYNC";
    
    /**
     * Config keys in camel case, unlike the upper-case SMS keys around them.
     */
    public static final String   DESKTOP_APP_CONFIG_KEY      = "desktopAppConfig";
    public static final String   SETTING_APP_CONFIG_KEY      = "settingAppConfig";
    
    /** 存储服务器返回的同步配置的key **/
    public static final String   SMS_IS_AUTO_SYNC_SERVER_CONFIG   = "SMS_IS_AUTO_SYNC_SERVER_CONFIG";
    /**
     * Keys for sync settings that come back from the server, kept apart from SMS_IS_AUTO_SYNC,
     * which is set locally.
     */
    public static final String   SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG   = "SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG";
    public static final String   SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG   = "SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG";
    
    public static final String   SMS_RESTORE_NEARSMSLIST = "pcs/v3/nearsmslist";
    
    /** ********************************************************
     *  
     * 通话记录.
     *  
     **********************************************************/
    public static final String   CALLLOG_RID = "sms.cloud.example";
    /**
     * Call log uses the same RID and SID values as SMS, so both data types resolve to the same
     * service identifiers.
     */
    public static final String   CALLLOG_SID = "rpms001";

    /**
     * Call log paths sit under callhistory/api; CALLLOG_ALL_URL lacks the v2 segment that the
     * other call log paths have.
     */
    public static final String   CALLLOG_RESTORE_PHONE_LIST = "callhistory/api/v2/phonelist";
    
    public static final String   CALLLOG_BACKUP_URL = "callhistory/api/v2/backup";
    
    public static final String   CALLLOG_RESTORE_URL = "callhistory/api/v2/revert";
    
    public static final String   CALLLOG_CHECKSUM_URL = "callhistory/api/v2/checksum";
    
    public static final String   CALLLOG_ALL_URL = "callhistory/api/total";
    
    public static final String   CALLLOG_REMOVESMS_URL = "callhistory/api/v2/removech";

    public static final String   PILOT_BUCKET_APP_CONFIG = "appconfig";


	/**********************************************************
	 *  
	 * 日历
	 *  
	 **********************************************************/
    public static final String   CALENDAR_RID = "contact.cloud.example";
    /**
     * Calendar shares the contact RID and has its own SID.
     */
    public static final String   CALENDAR_SID = "rpcd002";
    
    /**
     * The first eight calendar paths end in .action and mix the v1 and v3 prefixes.
     */
    public static final String   CALENDAR_VERSION_URL   = "v1/version.action";
    public static final String   CALENDAR_CALENDARBACKUP_URL = "v1/calendarbackup.action";
    public static final String   CALENDAR_CALENDARREVERT_URL = "v1/calendarrevert.action";
    public static final String   CALENDAR_CHECKSUM_URL = "v3/checksum.action";
    public static final String   CALENDAR_PARTREVERT_URL = "v1/partrevert.action";
    public static final String   CALENDAR_PARTBACKUP_URL = "v1/partbackup.action";
    public static final String   CALENDAR_EVENTREVERT_URL = "v1/eventrevert.action";
    public static final String   CALENDAR_EVENTBACKUP_URL = "v3/eventbackup.action";
    
    /**
     * From here on, the calendar paths use v2 or v3 and have no .action suffix.
     */
    public static final String   CALENDAR_COUNTINFO_URL = "v2/countinfo";
    public static final String   CALENDAR_SUPPORT_TIME = "v2/querymodifytime";
    public static final String   CALENDAR_SUPPORT_SYNC = "v3/syncmodify";
    public static final String   CALENDAR_SUPPORT_CHECKSUM = "v3/synchecksum";
    public static final String   CALENDAR_SUPPORT_BACKBIRTHPHOTO = "v3/backbirthphoto";
    public static final String   CALENDAR_SUPPORT_PHOTO = "v2/querybirthphoto";
    
    //This record last sync success time
    public static final String   LAST_CALENDAR_SYNC_TIME = "LAST_CALENDAR_SYNC_TIME";
	
	public static final String   DOC_SID = "rpdo001";
	public static final String   DOC_RID = "contact.cloud.example";
	/**
	 * The trailing underscore marks a prefix to which a suffix is appended; POLIT_CALLBACK_KEY
	 * holds the same string, so keys built from either prefix with the same suffix are equal.
	 */
	public static final String   DOC_CALLBACK_KEY = "callback_";
	
    /**********************************************************
     *  
     * CloudActivity api
     *  
     **********************************************************/
    public static final String   ACTIVITIES_RID = "contact.cloud.example";
    public static final String   ACTIVITIES_SID = "rpat001";
    public static final String   POLIT_CALLBACK_KEY = "callback_";
    
    
    /**********************************************************
     *  
     * APP CONFIG.
     *  
     **********************************************************/
    public static final String   APP_CONFIG_SID = "rpco001";   
    
    /**
     * Bookmark sync and checksum paths, v1 with no .action suffix.
     */
    public static final String   BOOKMARK_SYNC_URL = "v1/bookmark/sync";
    public static final String   BOOKMARK_CHECKSUM_URL = "v1/bookmark/checksum";
    
    public static final String   APP_CONFIG_BACKUP_URL = "v1/backup";
    public static final String   APP_CONFIG_QUERYBYNAME = "v1/queryByName";
    public static final String   APP_CONFIG_UPDATEBYID_URL = "v1/updateById";
    public static final String   APP_CONFIG_QUERY_LIST= "v1/querylist";
    public static final String   APP_CONFIG_GET_DATA= "v1/getdata";
    
    /**
     * The only path in this group that ends in .action.
     */
    public static final String   APP_CONFIG_QUERY_DEF_CONFIG_LIST = "v1/defconfig/get.action";
    
    /**********************************************************
     *  
     * APP backup
     *  
     **********************************************************/
    public static final String   APP_RID = "contact.cloud.example";
    /**
     * App backup shares the contact RID; among its paths only the v4 count path ends in .action.
     */
    public static final String   APP_SID = "rpca001";
    
    public static final String APP_CONTACT_ALL_URL = "v4/count.action";
    
    /**
     * APP_DATA_V3_DELETE_URL removes data links and APP_V3_DELETE_URL removes app links; they are
     * separate endpoints.
     */
    public static final String APP_DATA_V3_DELETE_URL = "v3/removedatalink";
    
    public static final String APP_V3_COUNT_APP_URL = "v3/appcount";
    
    public static final String APP_V3_APPLINK_URL = "v3/applink";
    
    public static final String APP_V3_DELETE_URL = "v3/removelink";
    
    public static final String APP_V3_APPDATADIR_URL ="v3/appdatadir";
    
    public static final String APP_V3_BACKUPCHECK_URL ="v3/backupcheck";
    
    public static final String APP_V3_RESTORECHECK_URL ="v3/appquery";
    
    /*********************************************************
     * other business.
     *********************************************************/
    /**
     * 终端推荐配置
     * */
    public static final String APP_RECOMMEND_TERMINAL_CONFIG = "v2/terminalconfig";
    
    /*********************************************************
     * 同步相关.
     *********************************************************/
    public static final String GZIP_EQUAL_TRUE = "ys=true";
    /**
     * GZIP_EQUAL_TRUE is the bare parameter, and this form adds a leading question mark, so it
     * only fits a URL with no query yet, as in path plus ?ys=true; with an existing query, append
     * an ampersand plus GZIP_EQUAL_TRUE.
     */
    public static final String URL_GZIP_TRUE = "?ys=true";
    /**
     * It also starts with a question mark, so URL_GZIP_TRUE and URL_MC_TRUE cannot both be
     * appended as they are.
     */
    public static final String URL_MC_TRUE = "?mc=true";
    
    
    /*********************************************************
     * 网盘.
     *********************************************************/
    public static final String NET_DISK_SID = "rpng001";
    
    /**
     * The standard HTTP Host request header name.
     */
    public static final String HTTP_HEADER_HOST = "Host";
    
    public static final String NETDISK_SID2="rdisk002";
    public static final String NETDISK_SID3="rdisk003";
    
    
    /*********************************************************
     * 彩信业务.
     *********************************************************/
    public static final String MMS_SID = "rmms001";
    /**
     * MMS shares the contact RID and has its own SID.
     */
    public static final String MMS_RID = "contact.cloud.example";
    /**
     * MMS paths have no version prefix; MMS_PRODUCT_URL ends in a slash, so phonelist or count
     * appended to it gives one separator.
     */
    public static final String MMS_PHONE_LIST = "phonelist";
    public static final String MMS_URL_COUNT = "count";
    public static final String MMS_PRODUCT_URL ="https://pimapi.example/mmsapi/";
   
}
