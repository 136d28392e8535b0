/*
 * Declares the visitor API operations: creating, checking and deleting pre-registrations keyed by
 * certificate type and number, listing visitor levels by page, and checking certificate types. It
 * also declares recording a visitor's entry and exit. The String methods return "SUCCESS" or a
 * localized message, and the int methods return numeric result codes.
 */
package com.zk.vis.api.biz;

import com.zk.common.exception.ZKBusinessException;
import com.zk.vis.api.vo.ApiVisExit;
import com.zk.vis.api.vo.ApiVisRegistr;
import com.zk.vis.bean.VisLevelApiBean;
import com.zk.vis.entity.VisReservation;

import java.util.Date;
import java.util.List;

/**
 * The reservation and certificate methods take the certificate type as a string, and the
 * implementation parses it as an integer. A non-numeric value therefore raises
 * NumberFormatException instead of returning a message.
 */
public interface IVisApiBiz {
	
	/** 预登记（添加访客登记申请）
	 * @param persPersonPin  被访人员编号 - 必需 
	 * @param certType  '证件类型'   
	 * @param certNum  '证件号码'
	 * @param visitEmpName   '访客姓名' -必需
	 * @param visitEmpPhone  '访客手机' -必需
	 * @param company   '访客单位'  -必需
	 * @param visitReason  '来访事由' -必需
	 * @param visitDate '来访时间'    -必需
	 * @return
	 */
	public String addVisitorReservation(String persPersonPin, String certType, String certNum
			,String visitEmpName , String visitEmpPhone, String company, String visitReason, Date visitDate);
	/** 判断是否已预登记或是已登记
	 * @return
	 */
	public String isReservationOrRegistion(VisReservation visReservation);

	/**
	 * 删除预登记信息
	 * @param certType
	 * @param certNum
	 * @param date
	 * @return
	 */
	public String deleteVisitorReservation(String certType, String certNum, Date date);
	
	/** 分页获取登记级别列表
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	 public List<VisLevelApiBean> getVisLevelList(Integer pageNo, Integer pageSize);
	 
	 /** 判断该证件类型是否存在
	 * @param certType
	 * @param certNum
	 * @return
	 */
	public String isExistCertType( String certType, String certNum);
	
	/**
	 * 人员登记
	 * @param apiVisRegistr 登记信息
	 * @return
	 */
	public int add(ApiVisRegistr apiVisRegistr) throws ZKBusinessException, Exception;
	
	/**
	 * 访客出场
	 * @param apiVisExit 离场信息
	 * @return
	 * @throws Exception
	 */
	public int exit(ApiVisExit apiVisExit) throws NumberFormatException, Exception;
}
