/*
 * Declares reservation handling: loading a visitor by certificate, saving reservations, sending
 * car plates to a whitelist, checking parking rights, and querying reservations by certificate,
 * date range, keyword or visitor.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.bean.VisCarPlateDataBean;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisVisitor;

import java.util.Date;
import java.util.List;

public interface IVisReservationBiz extends IBaseBiz<VisReservation> {

	public VisVisitor loadVisitorInfo(String certNum, Short certType) throws Exception;

	/**
	 * mergeVisReservation and mergeReservation have the same signature, and the signatures alone
	 * do not tell them apart.
	 */
	public void mergeVisReservation(VisReservation visReservation);

	/**
	 * Returns an int status, while validateCarNumber returns a boolean.
	 */
	public int sendCarPlateToWhite(VisCarPlateDataBean visCarPlateDataBean);
	
	/**校验车牌是否存在对应车位权限
	 * @param carNumber 车牌
	 * @return false: 不存在 true：存在 
	 */
	public boolean validateCarNumber(String carNumber);
	
	public void updateVisReservation() throws Exception;
	
	/**判断预约记录是预约登记还是急需登记
	 */
	public void isReservationOrRegistion(VisReservation visReservation) throws Exception;
	
	/**根据证件号码、证件类型和来访日期范围查询预约记录
	 */
	public List<VisReservation> getReservationByCertAndVisitDate(final String certNum, final Short certType,Date staDate,Date endDate);
	
	/**获取今日预约登记的访客
	 */
	public List<VisReservation> getTodayVisitor() throws Exception;

	public List<VisReservation> getVisReservationByFilters(String keyword, Date start, Date end, int page,
														   int limit);
	public List<Integer> getVisIdsByVisitDateBefore();
	public void mergeReservation(VisReservation visReservation);
	/**
	 * 根据VisitorId获取预约登记记录
	 */
	public List<VisReservation> getReservationByVisIdAndState(final Integer visitorId);
}
