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
	public void exitByPin(String visitorPin, String exitPhoto, String exitPlace) throws Exception;
	public void updateTransaction(Integer visTransactionId, String exitPhoto, String exitGoodsPhoto, String exitPlace, String carriedGoods, String remark) throws Exception;
	/**
	 * Takes the transaction, visitor, images, reservation, levels and fingerprints in one call,
	 * with the custom attribute values in attrMap. ZKBusinessException is declared apart from
	 * Exception, so callers can catch it on its own.
	 */
	public Map<String,Object> applyVisitorEntry(VisTransaction visTransaction, boolean employeeIsChange, VisVisitor visitor, String headPortrait, String entryPhoto, String goodsPhoto, String reservationId, List<VisLevel> visLevelList, String fingerIds, String fingerTemplates, String captureCertPhotoCert, String captureCertPhotoSignature, String captureCertPhotoBusinessCard, String openExit, Map<String, String> attrMap)throws ZKBusinessException,Exception;
	public void applyVisitorExit(Integer visTransactionId, String exitPhoto, String exitGoodsPhoto, String exitPlace, String carriedGoods, String remark) throws Exception;
	public JSONObject loadEnterInfo(String certNumber,Short certType,final String openExit) throws Exception;
	/**
	 * VisitorNotRegisteredException is declared apart so it can be handled separately.
	 */
	public JSONObject loadExitInfoByCertNo(String certNumber, Short certType) throws VisitorNotRegisteredException,Exception ;
	public VisEmployee getVisitedEmployee(Integer employeeId) throws Exception;//根据被访人员id获取被访人姓名(访客登记时使用)
	public void clearVisitorInfo(Integer visTransactionId) throws Exception;//清除或删除访客旧数据
	public JSONObject loadExitInfoByCardNo(String cardNo) throws Exception;
	public void visitorCount();//统计当前来访人次（当天）
	/**
	 * 根据证件号码和证件类型获取访客记录
	 * @param certNum 证件号码
	 * @param certType 证件类型
	 */
	public JSONObject loadReEnterInfo(String certNum, Short certType) throws Exception;
	public JSONObject loadExitInfoByVisitNumber(String visitNumber) throws Exception;
	public void savePersPerson(VisTransaction visTransaction,VisVisitor visitor,String fingerIds,String fingerTemplates,String originAccLevelIds,String originEleLevelIds,String accAddLevelIds,String accDelLevelIds,String eleAddLevelIds,String eleDelLevelIds) throws Exception;
	/**
	 * 统计符合查询条件的访客登记记录数
	 * @param criteria 查询条件
	 */
	public long getVisitorCount(Criteria criteria);
	/**
	 * 更新附属字段
	 * @param visVisitor 访客对象
	 * @param attrMap 新的附属字段
	 */
	public void updateVisAttrValues(VisVisitor visVisitor, Map<String, String>attrMap);
}
