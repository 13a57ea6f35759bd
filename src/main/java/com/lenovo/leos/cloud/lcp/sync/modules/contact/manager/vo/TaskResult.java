package com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 *联系人同步task返回结果
 */
public class TaskResult implements Serializable{
	/**
	 * Keep this value fixed so instances serialized earlier stay readable after compatible
	 * changes.
	 */
	private static final long serialVersionUID = 3913363277125182409L;

	public int result;//任务返回结果
	public int opAdd;//新增的联系人数
	public int opUpdate;//更新的联系人数
	public int opDelete;//删除的联系人数
	public ArrayList<Event> insertList;//新增的联系人列表
	public ArrayList<Event> updateList;//修改的联系人列表
	public ArrayList<Event> insertSubList;//新增的联系人从属列表
	public ArrayList<Event> updateSubList;//更新的联系人从属列表
	public ArrayList<Long> deleteEventList;//删除的联系人id列表
	public ArrayList<Long> deleteSubList;//删除的联系人从属列表
	
	

	/**
	 * All six lists start as null.
	 */
	public TaskResult() {
		super();
	}
	
	

	@Override
	public String toString(){
		StringBuilder resultBuf = new StringBuilder();
		// Appends each of the six lists; a list that is not set is written as null.
		resultBuf.append("result:").append(result).append(",add:").append(opAdd).append(",update:").append(opUpdate)
				.append(",delete:").append(opDelete).append(",insertList:").append(insertList)
				.append(",updatetList:").append(updateList).append(",insertSubList:").append(insertSubList)
				.append(",updatetSubList:").append(updateSubList).append(",deleteEventList:")
				.append(deleteEventList).append(",deleteSuvList:").append(deleteSubList);
		return resultBuf.toString();
	}
}
