/*
 * Declares the visitor registration workflow: entry, exit by pin, card, certificate or visit
 * number, re-entry lookups, and clearing of old visitor data. Unlike the other visitor business
 * contracts, it does not extend IBaseBiz, so it has no generic CRUD methods. Entry and exit
 * information comes back as Jettison JSONObjects, and counting runs a Hibernate Criteria that the
 * caller supplies.
 */
package com.zk.vis.biz;

import com.zk.common.exception.ZKBusinessException;
import com.zk.vis.entity.VisEmployee;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.VisitorNotRegisteredException;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;
import org.hibernate.Criteria;

public interface IVisRegistrationBiz {
	public void exitByPin(String perPersonPin, String carPlateNo, String filedIndex) throws Exception;
	public void updateTransaction(Integer transId, String visitName, String certType, String certNumber, String certNum, String remark) throws Exception;
	/**
	 * Takes the transaction, visitor, card, visited employee, levels and visit time window in one
	 * call, with extra attribute values in exJson. ZKBusinessException is declared apart from
	 * Exception, so callers can catch it on its own.
	 */
	public Map<String,Object> applyVisitorEntry(VisTransaction trans, boolean isBatchExit, VisVisitor visitor, String value4, String cardNo, String visitedEmployeeId, String visitedEmployeeName, List<VisLevel> levels, String contactWay, String visitPerson, String visitBeginTime, String visitEndTime, String appendix, String openExit, Map<String, String> exJson)throws ZKBusinessException,Exception;
	public void applyVisitorExit(Integer tranId, String cardType, String visitId, String limitTime, String certNum, String cardNo) throws Exception;
	public JSONObject loadEnterInfo(String certNumber,Short certType,final String visitId) throws Exception;
	/**
	 * Here certType is a String and visitId a Short, whereas loadEnterInfo takes certType as a
	 * Short. VisitorNotRegisteredException is declared apart so it can be handled separately.
	 */
	public JSONObject loadExitInfoByCertNo(String certType, Short visitId) throws VisitorNotRegisteredException,Exception ;
	public VisEmployee getVisitedEmployee(Integer employeeId) throws Exception;//根据被访人员id获取被访人姓名(访客登记时使用)
	public void clearVisitorInfo(Integer visitorId) throws Exception;//清除或删除访客旧数据
	public JSONObject loadExitInfoByCardNo(String cardNo) throws Exception;
	public void visitorCount();//统计当前来访人次（当天）
	/**
	 * 根据证件号码和证件类型获取访客记录
	 * @param certNum 证件号码
	 * @param certType 证件类型
	 */
	public JSONObject loadReEnterInfo(String certNum, Short certType) throws Exception;
	public JSONObject loadExitInfoByVisitNumber(String visitNumber) throws Exception;
	public void savePersPerson(VisTransaction transaction,VisVisitor visitor,String persPersonPin,String visitId,String visitDept,String visitPerson,String contactWay,String visitPerposeItem,String beginTime,String appendix) throws Exception;
	/**
	 * 统计符合查询条件的访客登记记录数
	 * @param criteria 查询条件
	 */
	public long getVisitorCount(Criteria criteria);
	/**
	 * 更新附属字段
	 * @param visVisitor 访客对象
	 * @param exJson 新的附属字段
	 */
	public void updateVisAttrValues(VisVisitor visVisitor, Map<String, String>exJson);
}
