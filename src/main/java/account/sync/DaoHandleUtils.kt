/*
 * Applies the outcome of a cloud sync, passed in a Bundle, to the local birthday, calendar event
 * and reminder stores. Each handler stops at once when the Bundle is null or its result code is
 * not 0, then works through deletes, updates and adds read from fixed Bundle keys. Rows newly
 * inserted are linked to their server-side id under the user name from LSFUtil.getUserName(), so
 * later syncs can match them. Birthdays and reminders go delete, update, add; events go main
 * deletes, sub deletes, main adds, main updates, sub adds, sub updates.
 */
package account.sync

import android.content.Context
import android.os.Bundle
import app.util2.Logger
import calendar.dao.BirthDayDao2
import calendar.dao.BirthDayDaoImpl
import calendar.dao.CalendarDaoImpl2
import calendar.dao.EventDao
import calendar.dao.LeReminderDao2
import calendar.dao.LeReminderDaoImp2
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.BirthDayDaoImp
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.LeReminderDaoImp
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SerializableMap
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event

/**
 * Stateless holder; each call builds its own DAO instances, so nothing is shared between calls.
 */
object DaoHandleUtils {
    /**
     * Writes the birthday delete, update and add sets from the Bundle into local storage.
     */
    @JvmStatic
    fun handleBirthdayBundle(data: Bundle?) {
        if (data == null) {
            return
        }
        // getInt yields 0 when the key is absent, so a Bundle without this key is handled as a
        // success.
        val rc = data.getInt("calendarSupportTaskResult")
        if (rc != 0) return

        // Updates and inserts go through this DAO, while deletes below use BirthDayDaoImp instead.
        val birthdayDao: BirthDayDao2 = BirthDayDaoImpl()

        // handle delete list: the local ids the cloud deleted
        val birthdayDelList: ArrayList<String>? = data.getStringArrayList("calendarSupportBirthdayDelete")
        if (birthdayDelList != null && birthdayDelList.isNotEmpty()) {
            Logger.log("DaoHandleUtils", "deleteBirthdayList size:" + birthdayDelList.size);
            val birthdayDeleteDao = BirthDayDaoImp()
            for (cidStr in birthdayDelList) {
                // Ids that do not parse as Long, such as "" or "abc", are skipped without error;
                // "42" deletes birthday 42.
                cidStr.toLongOrNull()?.let { birthdayDeleteDao.deleteBirthDayById(it) }
            }
        } else {
            Logger.log("DaoHandleUtils", "birthdayDelList: size=0");
        }

        //handle update
        var updateList: ArrayList<BirthDay>? = null
        // An empty list is treated like a missing one: it only logs.
        updateList = data.getParcelableArrayList("calendarSupportBirthdayUpdate")
        if (updateList != null && updateList.isNotEmpty()) {
            Logger.log("DaoHandleUtils", "updateBirthdayList size:" + updateList.size)
            for (bd in updateList) {
                Logger.log("DaoHandleUtils", "birthdayUptList:" + bd.name);
                birthdayDao.updateBirthDay(bd);
            }
        } else {
            Logger.log("DaoHandleUtils", "birthdayUptList: size=0");
        }

        // handle add
        var insertList: SerializableMap<BirthDay>? = null
        // The add set is a map keyed by the server-side id as a string, with the birthday to
        // insert as the value.
        insertList = data.getSerializable("calendarSupportBirthdayAdd") as SerializableMap<BirthDay>?
        if (insertList != null) {
            val map: Map<String, BirthDay>? = insertList.getMap()
            if (map != null && map.isNotEmpty()) {
                Logger.log("DaoHandleUtils", "birthdayAddList size:" + map.size)
                for ((localID, bd) in map) {
                    Logger.log("DaoHandleUtils", "birthdayAddList  title:" + bd.getName());
                    val newId: Long = birthdayDao.insertBirthDay(bd)
                    // The mapping and the photo flag are written only when the insert returned a
                    // positive id.
                    if (newId > 0) {
                        bd.setId(newId)
                        val crc = bd.getContentCrcValue()
                        // The map key becomes the SID, so key "1005" links the new local row to
                        // SID 1005 along with the content CRC.
                        val sid = localID.toLong()
                        CalendarSupportDBHelper.setBirthdayCID2SID(LSFUtil.getUserName(), newId, sid, crc)
                        // A birthday with a non-empty photo URI is flagged for a photo download
                        // under the same user and SID.
                        if (bd.getPhotoUri() != null && !(bd.getPhotoUri()!!.isEmpty())) {
                            CalendarSupportUtils.setBeginDownloadFlag(LSFUtil.getUserName(), bd, sid)
                        }
                    }
                }
            } else {
                Logger.log("DaoHandleUtils", "birthdayAddList  size=0");
            }
        } else {
            Logger.log("DaoHandleUtils", "birthdayAddList  size=0");
        }
    }

    /**
     * Writes calendar events, both main and sub, from the Bundle through an EventDao built on the
     * given Context.
     */
    @JvmStatic
    fun handleEventBundle(context: Context?, data: Bundle?) {
        if (data == null) {
            return
        }
        // Events use their own result key, unlike the birthday and reminder handlers.
        val rc = data.getInt("calendarEventResult")
        if (rc != 0) return

        val calendarDao: EventDao = CalendarDaoImpl2(context)

        // handle delete list: the local ids of main events the cloud deleted
        val cidList = data.getStringArrayList("deleteList")
        // Unlike the birthday path, an empty list still enters the loop; it just does nothing.
        if (cidList != null) {
            Logger.log("DaoHandleUtils", "main event delete cids:" + cidList);
            for (cidStr in cidList) {
                // Empty strings are skipped; a failing parse or delete is caught, so one bad id
                // does not stop the rest.
                if (cidStr.length != 0) {
                    try {
                        calendarDao.deleteEventById(cidStr.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            Logger.log("DaoHandleUtils", "main event delete size=0");
        }
        // Sub-event deletes run after main-event deletes and before any insert or update.
        val subCidList = data.getStringArrayList("deleteSubList")
        if (subCidList != null) {
            Logger.log("DaoHandleUtils", "sub event delete cids:" + subCidList);
            for (cidStr in subCidList) {
                // Here the parse sits before the try, so only the delete call itself is guarded.
                if (cidStr.isNotEmpty()) {
                    val cid = cidStr.toLong()
                    try {
                        calendarDao.deleteEventById(cid)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            Logger.log("DaoHandleUtils", "sub event delete size=0");
        }

        //handle add
        var addList: ArrayList<Event>? = null
        addList = data.getParcelableArrayList("insertEvent")
        if (addList != null) {
            for (event in addList) {
                var id: Long? = null
                try {
                    // A null id from insertEvent becomes 0, and 0 passes the >= 0 check below. A
                    // thrown exception leaves id null, which skips the SID mapping.
                    id = calendarDao.insertEvent(event) ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The SID recorded is the one carried by the Event itself, not a map key as for
                // birthdays.
                if (id != null && id >= 0) {
                    PrivateDBHelper.setEventSID(LSFUtil.getUserName(), id, event.getSid())
                }
                Logger.log("DaoHandleUtils", "main event add title:" + event.getTitle());
            }
        }

        // handle update
        var uptList: ArrayList<Event>? = null
        // Updates are applied one by one, and an exception on one event is caught and logged so
        // the rest still run.
        uptList = data.getParcelableArrayList("updateEvent")
        if (uptList != null) {
            for (event in uptList) {
                try {
                    calendarDao.updateEvent(event)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.log("DaoHandleUtils", "main event update title:" + event.getTitle());
            }
        }

        // Sub-event adds follow the same rule as main adds: a non-negative id gets the event's SID
        // recorded.
        val subAdd = data.getParcelableArrayList<Event>("insertSubEvent")
        if (subAdd != null) {
            for (event in subAdd) {
                var evtId: Long? = null
                try {
                    evtId = calendarDao.insertEvent(event) ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (evtId != null && evtId >= 0) {
                    PrivateDBHelper.setEventSID(LSFUtil.getUserName(), evtId, event.getSid())
                }
                Logger.log("DaoHandleUtils", "sub event add title:" + event.getTitle());
            }
        }

        // Sub-event updates run last, after all sub-event inserts.
        val subUpt = data.getParcelableArrayList<Event>("updateSubEvent")
        if (subUpt != null) {
            for (event in subUpt) {
                try {
                    calendarDao.updateEvent(event)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.log("DaoHandleUtils", "sub event update title:" + event.getTitle());
            }
        }
    }

    /**
     * Same flow as the birthday handler but for reminders, sharing the calendarSupportTaskResult
     * result key.
     */
    @JvmStatic
    fun handleReminderBundle(data: Bundle?) {
        if (data == null) {
            return
        }
        val rc = data.getInt("calendarSupportTaskResult")
        if (rc != 0) return

        // Updates and inserts use LeReminderDaoImp2, while deletes below use LeReminderDaoImp.
        val leReminderDao: LeReminderDao2 = LeReminderDaoImp2()

        // handle delete list: the local ids the cloud deleted
        val leReminderDelList: ArrayList<String>? = data.getStringArrayList("calendarSupportLeReminderDelete")
        // Deletes run only for a non-empty list; null and empty both just log.
        if (leReminderDelList != null && leReminderDelList.isNotEmpty()) {
            Logger.log("DaoHandleUtils", "deleteReminderList size:" + leReminderDelList.size)
            val reminderDeleteDao = LeReminderDaoImp()
            for (cidStr in leReminderDelList) {
                // Non-numeric ids are dropped silently, as in the birthday path.
                cidStr.toLongOrNull()?.let { reminderDeleteDao.deleteLeReminderById(it) }
            }
        } else {
            Logger.log("DaoHandleUtils", "reminderDelList: size=0");
        }

        //handle update
        var updateList: ArrayList<LeReminder>? = null
        updateList = data.getParcelableArrayList("calendarSupportLeReminderUpdate")
        if (updateList != null && updateList.isNotEmpty()) {
            Logger.log("DaoHandleUtils", "updateReminderList size:" + updateList.size)
            for (bd in updateList) {
                Logger.log("DaoHandleUtils", "reminderUptList:" + bd.title);
                leReminderDao.updateLeReminder(bd);
            }
        } else {
            Logger.log("DaoHandleUtils", "reminderUptList: size=0");
        }

        // handle add
        var insertList: SerializableMap<LeReminder>? = null
        // Keys are server-side ids as strings, and values are the reminders to insert.
        insertList = data.getSerializable("calendarSupportLeReminderAdd") as SerializableMap<LeReminder>?
        if (insertList != null) {
            val map: Map<String, LeReminder>? = insertList.getMap()
            if (map != null && map.isNotEmpty()) {
                Logger.log("DaoHandleUtils", "insertReminderMap size:" + map.size)
                for ((localID, bd) in map) {
                    Logger.log("DaoHandleUtils", "reminderAddList  title:" + bd.getTitle());
                    val newId: Long = leReminderDao.insertLeReminder(bd)
                    // Only a positive new id gets a CID-to-SID mapping; unlike birthdays, the
                    // reminder object keeps its id and no download flag is set.
                    if (newId > 0) {
                        val crc = bd.getContentCrcValue()
                        // Key "77" gives SID 77, which is then stored with the new local id and
                        // the content CRC.
                        val sid = localID.toLong()
                        Logger.log("DaoHandleUtils", "reminderAddList  sid:$sid")
                        CalendarSupportDBHelper.setLeReminderCID2SID(LSFUtil.getUserName(), newId, sid, crc)
                    }
                }
            } else {
                Logger.log("DaoHandleUtils", "reminderAddList  size=0");
            }
        } else {
            Logger.log("DaoHandleUtils", "reminderAddList  size=0");
        }
    }

}
