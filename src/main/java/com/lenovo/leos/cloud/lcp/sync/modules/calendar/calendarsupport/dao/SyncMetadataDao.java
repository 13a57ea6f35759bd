/*
 * Data access for sync metadata rows: insert, update, delete by id or all at once, query all rows
 * or by user name, plus a row count and a table state value.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;

import java.util.List;

/**
 * 同步记录（sid↔cid）表的读写。
 */
public interface SyncMetadataDao {

	int deleteAll();

	void deleteById(long id);

	int getTableState();

	int getTotalCount();

	long insert(SyncMetadata syncMetadata);

	List<SyncMetadata> queryAllSyncList();

	List<SyncMetadata> queryByUserName(String userName);

	int update(SyncMetadata syncMetadata);
}
