/*
 * Parses a server reply to a checksum request and reads the result code and per-list change arrays
 * from it. Each list is an object under a caller-chosen key (validList) holding arrays named
 * c_add, s_add, c_diff, s_diff, c_delete, s_delete and dup. Size methods count them, tranverse
 * methods feed their entries to a ChecksumVisitor, and getSDeleteList also acts on them through
 * TaskCache and PrivateDBHelper and prunes a caller's event list. A missing list or array reads as
 * zero, false or no visits, except in getSDeleteList, which returns null for a missing list.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventChecksumResponse extends BaseCalendarProtocol {

	/**
	 * 遍历校验结果节点的回调接口，返回false时停止遍历
	 **/ 
	public interface ChecksumVisitor{
		/**
		 * Return true to go on to the next entry; which argument carries the value depends on the
		 * tranverse method calling it.
		 */
		public boolean onVisit (Long cid, Long sid);
	}
	
	JSONObject root = null;
	
	/**
	 * Throws JSONException when body is not a JSON object, so a bad reply fails here rather than
	 * on a later read.
	 */
	public EventChecksumResponse(String body) throws JSONException{
		super();
		
		root = new JSONObject(body);
	}
	
	@Override
	protected Object getProtocolRoot() {
		return root;
	}
	
	public int getResult(){
		// A reply without a result, or with one that cannot be read as a number, yields 2.
		return root.optInt("result",2); // 服务器未返回result时取2
	}
	
	/**
	 * Counts the entries of one array in the chosen list; the other size methods below differ from
	 * this one only in the array key.
	 */
	public int getCAddSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_add");
		return array != null ? array.length() : 0;
	}
	
	
	public int getSAddSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_add");
		return array != null ? array.length() : 0;
	}
	
	public int getCDiffSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_diff");
		return array != null ? array.length() : 0;
	}
	
	public int getSDiffSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_diff");
		return array != null ? array.length() : 0;
	}
	
	public int getCDeleteSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_delete");
		return array != null ? array.length() : 0;
	}
	
	public int getSDeleteSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_delete");
		return array != null ? array.length() : 0;
	}
	
	public int getDupSize(String validList){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return 0;
		
		JSONArray array = mainEventChecksum.optJSONArray("dup");
		return array != null ? array.length() : 0;
	}
	
	/**
	 * 处理服务器返回的s_delete：删除对应日程的sid记录，并从列表中移除这些日程
	 * @param validList 节点名
	 * @param localCalendars 本地日程列表
	 * @return 对应日程的cid列表；节点不存在时返回null
	 */
	public ArrayList<String> getSDeleteList(String validList,List<Event> localCalendars){
		ArrayList<String> deletelist = new ArrayList<String>();
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return null;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_delete");
		
		// For each sid, the cid comes from TaskCache, PrivateDBHelper.delEventSID is called with
		// the current user and that cid, and every event in localCalendars whose id equals the cid
		// is removed through the iterator, so the caller's list is changed in place. E.g. s_delete
		// [42] with 42 cached as cid 7 returns ["7"] and strips the events with id 7.
		if(array!=null&&array.length()>0){
			for(int i=0;i<array.length();i++){
				// An entry that is not a number reads as 0.
				Long sid = array.optLong(i);
				Long cid = TaskCache.getEventCid(sid);
				PrivateDBHelper.delEventSID(LSFUtil.getUserName(), cid);
				deletelist.add(String.valueOf(cid));
				
				if(!localCalendars.isEmpty()){
					Iterator<Event> events = localCalendars.iterator();
					while(events.hasNext()){
						Event event = events.next();
						if(event!=null&&cid.equals(event.get_id())){
							events.remove();
						}
					}
				}
			}
		}
		
		return deletelist;
	}
	
	 /**
     * 合并cid列表与id字符串列表，两者都非空时去重
     * @param cidList cid列表
     * @param sidList 字符串形式的id列表
     * @return 合并后的列表
     */
    public ArrayList<String> getMainDelList(ArrayList<Long> cidList, ArrayList<String> sidList){
        ArrayList<String> delList = new ArrayList<String>();
        ArrayList<String> newDelList = new ArrayList<String>();
        ArrayList<String> cids = new ArrayList<String>();
        Set<String> set = new HashSet<String>();
        
        if(!cidList.isEmpty()){
            if(cidList.size()>0){
                for(Long l : cidList){
                    cids.add(String.valueOf(l));
                }
            }
        }
        if(!cids.isEmpty()){
            if(cids.size()>0){
                delList.addAll(cids);
            }
        }
        if(!sidList.isEmpty()){
            if(sidList.size()>0){
                delList.addAll(sidList);
            }
        }
        // Duplicates are removed, keeping each first occurrence in order, only when both inputs
        // are non-empty; if either is empty, the other's values come back unchanged, duplicates
        // included. E.g. cids [5, 6] with sidList ["6", "9"] give ["5", "6", "9"], while cidList
        // [] with sidList ["9", "9"] gives ["9", "9"].
        if(cids.size()>0 && sidList.size()>0){
            for(String delid : delList){
                boolean isAdd = set.add(delid);
                if(isAdd){
                    newDelList.add(delid);
                }
            }
            return newDelList;
        }
        return delList;
    }
	
	/**
	 * True as soon as any of the seven arrays has at least one entry; a missing list, or arrays
	 * that are all absent or empty, give false.
	 */
	public boolean isCheckSumHaveChangedItems(String validList){
		 
		 JSONObject mainEventChecksum = root.optJSONObject(validList);
	        if(mainEventChecksum == null)
	            return false;
	        
	        JSONArray ca = mainEventChecksum.optJSONArray("c_add");
	        JSONArray sa = mainEventChecksum.optJSONArray("s_add");
	        JSONArray cd = mainEventChecksum.optJSONArray("c_diff");
	        JSONArray sd = mainEventChecksum.optJSONArray("s_diff");
	        JSONArray cl = mainEventChecksum.optJSONArray("c_delete");
	        JSONArray sl = mainEventChecksum.optJSONArray("s_delete");
	        JSONArray dup = mainEventChecksum.optJSONArray("dup");
	        
	        if((ca != null && ca.length()>0) || (sa != null && sa.length()>0) || (cd != null && cd.length()>0) || (sd != null && sd.length()>0) || (cl != null && cl.length()>0) || (sl != null && sl.length()>0) || (dup != null && dup.length()>0)){
	            return true;
	        }
	        
	        return false;
	}
	
	/**
	 * Only c_add passes its value as the cid argument; the other single-value tranverse methods
	 * pass it as the sid with a null cid.
	 */
	public void tranverseCAdd(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_add");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				// Stops at the first visit that returns false, leaving the later entries
				// unvisited.
				if(!visitor.onVisit(array.optLong(i), null))
					return;
			}
		}
	}
	public void tranverseCDiff(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_diff");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				if(!visitor.onVisit(null, array.optLong(i)))
					return;
			}
		}
	}
	
	public void tranverseSAdd(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_add");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				if(!visitor.onVisit(null, array.optLong(i)))
					return;
			}
		}
	}
	
	public void tranverseSDiff(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_diff");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				if(!visitor.onVisit(null, array.optLong(i)))
					return;
			}
		}
	}
	
	public void tranverseCDelete(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("c_delete");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				if(!visitor.onVisit(null, array.optLong(i)))
					return;
			}
		}
	}
	
	public void tranverseSDelete(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("s_delete");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				if(!visitor.onVisit(null, array.optLong(i)))
					return;
			}
		}
	}

	/**
	 * Each dup entry is an object carrying both a cid and an sid, and both are handed to the
	 * visitor; a missing key reads as 0.
	 */
	public void tranverseDup(String validList, ChecksumVisitor visitor){
		JSONObject mainEventChecksum = root.optJSONObject(validList);
		if(mainEventChecksum == null)
			return;
		
		JSONArray array = mainEventChecksum.optJSONArray("dup");
		if(array != null){
			final int size = array.length();
			for(int i = 0; i < size; i++){
				JSONObject o = array.optJSONObject(i);
				if(!visitor.onVisit(o.optLong("cid"), o.optLong("sid")))
					return;
			}
		}
	}
}
