/*
 * Declares visit transaction operations: clearing persons by transaction ids, exit on an expired
 * validity end time, mail sending, unique card numbers, and queries by certificate, day and time
 * range.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisTransaction;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;

public interface IVisTransactionBiz extends IBaseBiz<VisTransaction>{

	public void clearPerson(Integer[] transIds) throws Exception;
	
	public void exitByValidEndTime() throws Exception;

	public void sendMail() throws Exception;
	
	public String getUniqCardNo();

	public List<VisTransaction> getTransByCertAndVisIn(String certNum, Short certType);

	public List<VisTransaction> getTransByCertAndDayVisIn(String certNum, Short certType, Date staDate, Date endDate);

	public List<VisTransaction> getToadyTransaction();

	public List<VisTransaction> getToadyTransactionVisIn();

	/**
	 * These four methods return Hibernate Criteria objects rather than results, so the caller must
	 * execute them, for example through getVisitorCount in the registration contract.
	 */
	public Criteria getCriteriaExitCount();

	public Criteria getCriteriaNotExitCount();

	public Criteria getCriteriaTodayCount();

	public Criteria getCriteriaLicenseCount();

	public List<VisTransaction> getLast5Trans(String certNum, Short certType);
	
	public List<Integer> getNotExitVisitor();

	/**
	 * Rows come back as untyped Object arrays, so callers depend on the column order the query
	 * selects.
	 */
	public List<Object[]> findTranactionByCreateTime(Date start, Date end);

 	public List<Object[]> findVisTopTenByTime(Date sTime, Date eTime);

	public List<Integer> getVisitorIdsByValidEndTimeBefore();

	void setEnableAutoExit(boolean b);

}
