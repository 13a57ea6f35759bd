/*
 * Contract for a store of BirthDay records, implemented by BirthDayDaoImp: count live rows, insert
 * one record, delete by id lists, by records, by single id or all rows, query all or one, and
 * update a record.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;

import java.util.List;

public interface BirthDayDao {
	public int getTotalCount();
	
	public long insertBirthDay(BirthDay bd);
	
	public void batchDeleteBiethdays(List<String> guidList);
	
	public void batchDeleteBirthDays(List<BirthDay> bdList);
	
	public int deleteAll();
	
	public void deleteBirthDayById(long id);
	
	public List<BirthDay> queryAllBirthDays();
	
	public BirthDay queryBirthDayById(long id);
	
	public int updateBirthDay(BirthDay bd);
}
