/*
 * Persistence contract for visitors. It adds a pin seed for startup, masked listing with an
 * optional id filter, lookups by certificate type and number, and a car plate query over a list of
 * visitor ids.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisVisitor;

import java.util.List;

/**
 * VisVisitor业务持久层接口
 */
public interface IVisVisitorDao extends IBaseDao<VisVisitor>{
	
	/**
	 * Returns a pin string that VisVisitorBiz passes through VisStringUtil.getPinSerial to seed
	 * the registration store at startup.
	 */
	public String initPinSerialNumber();
	
	/**
	 * ids may be null, because VisVisitorBiz's two-argument get passes null.
	 */
	public List<VisVisitor> get(final String mask,
			final String pos,final List<Integer> ids);

	/**
	 * 根据证件获取访客记录性别
	 * @param certType
	 * @param certNumber
	 * @return
	 * @throws Exception
	 */
	public VisVisitor getVisitorGender(Short certType, String certNumber) throws Exception;
	
	/**
	 * 根据ids获取车牌号
	 * @param ids
	 * @return
	 */
	public List<String> getCarPlateByIds(List<Integer> ids);

	/**
	 * 根据证件类型和证件号码获取访客记录
	 * @param certType
	 * @param certNumber
	 * @return
	 * @throws Exception
	 */
	public VisVisitor getVisitorByCertTypeAndCertNumber(Short certType, String certNumber) throws Exception;
}
