package com.syteza.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.format.DateUtils;
import app.util2.Logger;
import java.util.HashMap;

/**
 * Content provider over the tables of one CalendarDatabaseHelper database. query() picks a table,
 * a projection map and an extra WHERE part from the URI's match code, then hands the caller's own
 * selection and sort order to SQLiteQueryBuilder.
 */
public class LeCalendarProvider extends ContentProvider{
    /**
     * The root code is -1, the same value UriMatcher returns for an unregistered URI, so such URIs
     * reach the default branch of query().
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(-1);
    private static final HashMap<String, String> sBirthdayProjMap;
    private static final HashMap<String, String> sTodoProjMap;
    private static final HashMap<String, String> sCategoryProjMap;
    private static final HashMap<String, String> sReminderProjMap;
    private static final HashMap<String, String> sAlarmProjMap;
    private static final HashMap<String, String> sCalendarReminderProjMap;
    private static final HashMap<String, String> sSnoozeProjMap;
    private static final HashMap<String, String> sSyncProjMap;
    private static final HashMap<String, String> sColorThemeProjMap;
    private static final HashMap<String, String> sImageThemeProjMap;
    private static final HashMap<String, String> sAdvertisementProjMap;
    private static final HashMap<String, String> sLockscreenProjMap;
    private static final HashMap<String, String> sRNAdvProjMap;
    private Context mContext;
    private CalendarDatabaseHelper mDbHelper;

    @Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// SQLiteQueryBuilder places the appendWhere text before the caller's selection, so any
		// argument bound here must sit at the front of selectionArgs, ahead of the caller's own.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Codes sharing a case are served identically. Each table has a list code and an item
		// code. The item code reads the row id from the last path segment through
		// ContentUris.parseId, which throws NumberFormatException when that segment is not a
		// number.
		switch (sUriMatcher.match(uri)) {
		case 1:
		case 201:
		case 323: {
			qb.setTables("birthday");
			qb.setProjectionMap(sBirthdayProjMap);
		}
			break;

		case 2:
		case 202:
		case 324: {
			qb.setTables("birthday");
			qb.setProjectionMap(sBirthdayProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case 3:
		case 203: {
	        qb.setTables("Todo");
	        qb.setProjectionMap(sTodoProjMap);
		}
			break;

		case 4:
		case 204: {
			qb.setTables("Todo");
			qb.setProjectionMap(sTodoProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;

		case 5:
		case 205: {
	        qb.setTables("Category");
	        qb.setProjectionMap(sCategoryProjMap);
		}
			break;
			
		case 6:
		case 206: {
			qb.setTables("Category");
			qb.setProjectionMap(sCategoryProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case 7:
		{
			qb.setTables("CalendarAlarms");
			qb.setProjectionMap(sAlarmProjMap);
		}
			break;
			
		case 8:
		{
			qb.setTables("CalendarAlarms");
			qb.setProjectionMap(sAlarmProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case 9:{
	        qb.setTables("CalendarReminders");
	        qb.setProjectionMap(sCalendarReminderProjMap);
		}
	        break;
			
		case 10:{
	        qb.setTables("CalendarReminders");
	        qb.setProjectionMap(sCalendarReminderProjMap);
	        selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
	        qb.appendWhere("_id=?");
		}
	        break;

        case 13:
        {
        	// All alarms joined with the events they belong to
        	String tables = "CalendarAlarms AS ca LEFT OUTER JOIN Todo AS td ON (ca.event_id=td._id AND ca.event_type=1) LEFT OUTER JOIN reminder AS rm ON (ca.event_id=rm._id AND ca.event_type>20 AND ca.event_type<36) LEFT OUTER JOIN birthday AS bd ON (ca.event_id=bd._id AND ca.event_type=0) LEFT OUTER JOIN advertisement AS adv ON (ca.event_id=adv._id AND ca.event_type=2)";
        	// This runs on every call to this code and logs the whole join text at error level.
        	Logger.e("LeCalendarProvider", "yykkmm tables: " + tables);
        	// No projection map is set here, so the caller's column names go into the SQL
        	// unchanged. Names present in more than one joined table need the ca, td, rm, bd or
        	// adv prefix.
        	qb.setTables(tables);
        }
            break;
		    
		// Each pair of reminder codes below filters on one fixed type value. The list code
		// restricts by type alone. The item code restricts by type and _id.
		case 14:{
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(2));
			qb.appendWhere("type=?");
		}
		    break;

		case 15:{
		    long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			// The id is inserted before the type value while the clause reads type first and _id
			// second. These two calls must stay in this order so that each value lands on its own
			// placeholder. Every type-and-id case below follows the same order.
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(2));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case 16:{
		    qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(1));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 17:{
		    long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(1));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case 18:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(0));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 19:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(0));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case 20:{
			qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(3));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 21:{
			long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(3));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;

		case 22:
		case 222:{
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
		}
		    break;

		case 23:
		case 223:
		case 322:{
			// Unlike the typed item codes, this looks a row up by _id alone, so a reminder of any
			// type is returned.
			long id = ContentUris.parseId(uri);
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			qb.appendWhere("_id=?");
		}
	        break;
			
		case 24:
		case 224: {
			qb.setTables("sync");
			qb.setProjectionMap(sSyncProjMap);
		}
			break;
			
		case 25:
		case 225: {
			long id = ContentUris.parseId(uri);
			qb.setTables("sync");
			qb.setProjectionMap(sSyncProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			qb.appendWhere("_id=?");
		}
			break;
		    
		case 27:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(4));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 28:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(4));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case 29:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(5));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 30:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(5));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;

		case 31:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(6));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case 32:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(6));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
	        
		case 33:{
	        qb.setTables("Snooze");
	        qb.setProjectionMap(sSnoozeProjMap);
		}
	        break;
			
		case 34:{
	        qb.setTables("Snooze");
	        qb.setProjectionMap(sSnoozeProjMap);
	        selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
	        qb.appendWhere("_id=?");
		}
	        break;
			
		case 35:{
			// The last path segment is taken as a time in milliseconds, not a row id. A path
			// ending in 5000 returns reminders whose alarm_time is above 5000.
			long time = ContentUris.parseId(uri);
            Logger.log("ykm", "yykkmmm ; time:" + DateUtils.formatDateTime(mContext, time,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
            String query = "SELECT * FROM CalendarReminders WHERE alarm_time>? AND event_type>20 AND event_type<36 ORDER BY alarm_time DESC";
            Logger.log("ykm", "yykkmmm ; query:" + query);
            // This returns at once, so the caller's projection, selection, selectionArgs and
            // sortOrder are all ignored. Rows always come from CalendarReminders with event_type
            // 21 to 35, ordered newest alarm first.
            return db.rawQuery(query, new String[]{String.valueOf(time)});
			}
			
		case 36: {
			qb.setTables("color_theme");
			qb.setProjectionMap(sColorThemeProjMap);
		}
			break;

		case 37: {
			qb.setTables("color_theme");
			qb.setProjectionMap(sColorThemeProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case 38: {
			qb.setTables("image_theme");
			qb.setProjectionMap(sImageThemeProjMap);
		}
			break;

		case 39: {
			qb.setTables("image_theme");
			qb.setProjectionMap(sImageThemeProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;

        case 40:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=?");
        }
            break;
            
        case 41:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case 42:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
            qb.appendWhere("type=?");
        }
            break;
            
        case 43:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case 44:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(9));
            qb.appendWhere("type=?");
        }
            break;
            
        case 45:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(9));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case 46:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(10));
            qb.appendWhere("type=?");
        }
            break;
            
        case 47:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(10));
            qb.appendWhere("type=? AND _id=?");
        }
            break;
		    
		case 48:{
            qb.setTables("advertisement");
            qb.setProjectionMap(sAdvertisementProjMap);
		}
		    break;
		    
		case 49:{
            qb.setTables("advertisement");
            qb.setProjectionMap(sAdvertisementProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
            qb.appendWhere("_id=?");
		}
		    break;
		    
		case 50:{
            qb.setTables("resident_notification_adv");
            qb.setProjectionMap(sRNAdvProjMap);
		}
		    break;
		    
		case 51:{
            qb.setTables("resident_notification_adv");
            qb.setProjectionMap(sRNAdvProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
            qb.appendWhere("_id=?");
		}
		    break;

        case 52:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(11));
            qb.appendWhere("type=?");
        }
            break;
            
        case 53:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(11));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case 55:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(12));
            qb.appendWhere("type=?");
        }
            break;
            
        case 56:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(12));
            qb.appendWhere("type=? AND _id=?");
        }
            break;
            
        // Same reminder rows and type values as codes 40 to 43, but read through
        // sLockscreenProjMap, so the columns a caller may request and the names it gets back
        // follow that map instead.
        case 301:{
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=?");
        }
        	break;
        	
        case 302:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=? AND _id=?");
        }
        	break;
        	
        case 303:{
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
			qb.appendWhere("type=?");
        }
        	break;
        	
        case 304:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
			qb.appendWhere("type=? AND _id=?");
        }
        	break;
        	
        case 321:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			// The values are written into the clause, so no argument is added and the caller's
			// selectionArgs bind directly to the caller's selection. The builder wraps appended
			// text in parentheses, so the OR chain stays grouped when a selection is added.
			qb.appendWhere("type=1 OR type=4 OR type=5");
        }
        	break;
		default:
			// Reached for every code not listed above, including -1 for a URI the matcher does not
			// know.
			throw new IllegalArgumentException("Unknown uri:" + uri);
		}
		// No GROUP BY or HAVING is ever applied. selectionArgs now carries the values bound by the
		// chosen case in front of the caller's own.
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

}
