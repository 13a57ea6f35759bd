/*
 * Loads the device's calendar accounts into static maps once per sync and answers lookups from
 * them. init rebuilds the maps from scratch: it sorts accounts into a local map and a second map
 * for one other account type, indexes them by name and type, and makes sure a default "PC Sync"
 * local calendar exists, inserting one if needed. init must run before any lookup, because the
 * maps are null until then. Lookups fall back to the default calendar when an account or cid is
 * unknown.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 日历账户信息管理器
 */
public class CalendarAccountManager {
	private final static String TAG = "CalendarManager";
	/**
	 * Set by init to the cid of the "PC Sync" local account, whether found or inserted.
	 */
	private static Long DefaultCalendarCid;
	private static Map<Long, Calendar> LenovoCalendars;
	private static Map<Long, Calendar> LocalCalendars;
	/**
	 * The key is makeCalendarKey(name, type) with both parts as stored, so lookups are
	 * case-sensitive even though init matches types ignoring case.
	 */
	private static Map<String, Long> NameType2Cid;

	/**
	 * 由cid获取日历账户对象
	 * 
	 * @param cid
	 *            日历账户id
	 * @return 日历账户对象，找不到时返回默认日历账户
	 */
	public static Calendar getCalendar(Long cid) {
		// Checks the local calendars first, then the other map, and last returns the default local
		// calendar, so a cid in neither map, such as one from a skipped account, gets the default.
		Calendar c = LocalCalendars.get(cid);
		if (c == null) {
			c = LenovoCalendars.get(cid);
		}
		if (c == null) {
			c = LocalCalendars.get(DefaultCalendarCid);//如果都找不到，返回默认的
		}
		return c;
	}

	/**
	 * 由帐号名称和帐号类型获取cid
	 */
	public static Long getCid(String accountName, String accountType) {
		
		if(TextUtils.isEmpty(accountName)||TextUtils.isEmpty(accountType)){
			//如果是空的，返回默认的cid
			return DefaultCalendarCid;
		}
		Long cid= NameType2Cid.get(makeCalendarKey(accountName, accountType));
		// A missing or non-positive id also falls back; for example getCid("x", "LOCAL") with no
		// such account returns DefaultCalendarCid.
		if(cid==null||cid<=0){
			cid=DefaultCalendarCid;
		}
		return cid;
	}

	/**
	 * 初始化日历账号信息
	 * 
	 * @throws ClientDbException
	 */
	public static void init() throws ClientDbException {

		// New maps on every call drop anything left from an earlier sync.
		LocalCalendars = new HashMap<Long, Calendar>();
		LenovoCalendars = new HashMap<Long, Calendar>();
		NameType2Cid = new HashMap<String, Long>();
		DefaultCalendarCid = null;

		CalendarDao calendarDao = new CalendarDaoImpl();
		// 将日历账户信息全部载入
		List<Calendar> calendars = calendarDao.queryCalendars();

		// A null list means the query failed; an empty list is not an error and leads to the
		// default being inserted.
		if (calendars == null) {
			LogUtil.i("读写calendar表失败, 同步结束");
			throw new ClientDbException("读写calendar表失败, 同步结束");
		}

		Iterator<Calendar> liter = calendars.iterator();

		while (liter.hasNext()) {
			Calendar calendar = liter.next();
			long id=calendar.get_id();
			
			String accountName = calendar.getAccountName();
			String accountType = calendar.getAccountType();

			// Rows lacking a name or type stay out of every map, so isThirdPartyCalendar is true
			// for them.
			if (TextUtils.isEmpty(accountName)
					|| TextUtils.isEmpty(accountType)) {
				continue;
			}

			boolean isLocalCalendar = false;

			// 本地帐号（Zui Calendar 除外）视为本地日历
			
			if (accountType.equalsIgnoreCase("LOCAL")
					&& !accountName.equalsIgnoreCase("Zui Calendar")) {
				isLocalCalendar = true;
			} else if (accountType.equalsIgnoreCase("com.lenovo.lsf.account")) {
				// 联想帐号
			} else {				
				Log.d(TAG, "an=" + accountName + ", at=" + accountType + " 非本地"
						+ "或联想帐号");
				
				continue;
			}

			//内建默认账户Pc Sync账户
			if(accountName.equals("PC Sync")&&
					accountType.equalsIgnoreCase("LOCAL")){
				DefaultCalendarCid=id;
			}
			
			if(isLocalCalendar){
				LocalCalendars.put(id, calendar);
			}else{
				LenovoCalendars.put(id, calendar);
			}
			// A later row with the same name and type replaces the earlier cid in this index.
			NameType2Cid.put(makeCalendarKey(accountName, accountType), id);
		}
		//没有默认日历账户，自己添加一个
		if(DefaultCalendarCid ==null){
			
			Calendar calendar=new Calendar();
			calendar.setAccountName("PC Sync");
			
			calendar.setAccountType("LOCAL");
			calendar.setName("PC Sync");
			calendar.setDisplayName("PC Sync");
			try {
				// Any failure of the insert, unchecked exceptions included, ends init with
				// ClientDbException.
				DefaultCalendarCid = calendarDao.insertCalendar(calendar);
				LocalCalendars.put(DefaultCalendarCid, calendar);
				NameType2Cid.put(makeCalendarKey(calendar.getAccountName(), calendar.getAccountType()), DefaultCalendarCid);
			} catch (Exception e) {
				LogUtil.i("插入默认日历账户失败, 同步结束");
				throw new ClientDbException("插入默认日历账户失败, 同步结束");
			}
		}
	}
	/**
	 * 用cid判断是否联想帐号的日历
	 * @param cid
	 * @return
	 */
	public static boolean isLenovoAccount(Long cid){
		return LenovoCalendars.containsKey(cid);
	}
	
	public static boolean isThirdPartyCalendar(Long cid){	
		// True for any cid that is in neither map, including null and the cids of accounts init
		// skipped.
		return !LocalCalendars.containsKey(cid)&&!LenovoCalendars.containsKey(cid);		
	}
	
	/**
	 * 创建日历帐户的key值
	 */
	public static String makeCalendarKey(String callname, String accounttype) {
		// Example: ("PC Sync", "LOCAL") gives "PC Sync_LOCAL".
		return callname + "_" + accounttype;
	}
}
