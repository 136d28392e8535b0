/*
 * Provides static converters and flags for grid columns in the visitor module. Most take a row id
 * (a raw value or value[0]), load the entity through a Spring bean, and return a boolean or a
 * display string. The beans are looked up once in static initializers, so the Spring context must
 * be started before this class is first used; if a lookup fails, class initialization fails. Level
 * area and time-segment names come from an HQL query built on AccLevel or EleLevel. The query is
 * chosen by the level's module and by whether that module is installed.
 */
package com.zk.vis.util;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPrintParamBiz;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.impl.VisLevelBiz;
import com.zk.vis.biz.impl.VisReservationBiz;
import com.zk.vis.biz.impl.VisTransactionBiz;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.entity.VisPrintParam;
import com.zk.vis.entity.VisReason;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * JqGrid工具类
 *
 */
public class VisFieldUtil {
	/**
	 * 接待业务
	 */
	private static IVisReservationBiz reservationBiz = (VisReservationBiz) ApplicationContextUtil.getContext()
			.getBean("visReservationBiz");
	/**
	 * 管理业务
	 */
	private static IVisTransactionBiz transactionBiz = (VisTransactionBiz) ApplicationContextUtil.getContext()
			.getBean("visTransactionBiz");
	/**
	 * 来访事由
	 */
	private static IVisReasonBiz visReasonBiz = (IVisReasonBiz) ApplicationContextUtil.getContext()
			.getBean("visReasonBiz");
	/**
	 * 来访地点
	 */
	private static IVisPlaceBiz visPlaceBiz = (IVisPlaceBiz) ApplicationContextUtil.getContext()
			.getBean("visPlaceBiz");
	/**
	 * 来访授权
	 */
	private static IVisLevelBiz visLevelBiz = (VisLevelBiz) ApplicationContextUtil.getContext()
			.getBean("visLevelBiz");
	/**
	 * 证件类型
	 */
	private static IBaseCertTypeBiz baseCertTypeBiz = (IBaseCertTypeBiz) ApplicationContextUtil.getContext()
			.getBean("baseCertTypeBiz");
	/**
	 * 打印参数
	 */
	private static IVisPrintParamBiz visPrintParamBiz = (IVisPrintParamBiz) ApplicationContextUtil.getContext()
			.getBean("visPrintParamBiz");

	/**
	 * 获取预约表访问状态
	 * 
	 * @param value
	 * @return
	 */
	public static Boolean getVisState(Object[] value) {
		// value[0] is parsed as an Integer id; a non-numeric value throws NumberFormatException,
		// and a missing reservation causes a NullPointerException on the next line.
		VisReservation visReservation = reservationBiz.get(Integer.valueOf(value[0].toString()));
		// Returns true only for the string "1"; any other value, including null, gives false.
		if(VisConstUtil.RESERVATION_NO_VISITED.equals(visReservation.getIsVisited())) {
			return true;
		}
		return false;
	}
	/**
	 * 获取交易表访问状态
	 * 
	 * @param value
	 * @return
	 */
	public static Boolean getVisTranState(Object[] value) {
		// The id comes from value[0] in the same way as getVisState.
		VisTransaction visTransaction = transactionBiz.get(Integer.valueOf(value[0].toString()));
		// Returns true only when the transaction's visit state equals VIS_IN (0); the state is
		// unboxed for the comparison, so a null state throws.
		if (VisConstUtil.VIS_IN == visTransaction.getVisitState()) {
			return true;
		}
		return false;
	}
	/**
	 * 根据编号判断是否属于初始化的来访事由
	 * @param value
	 * @return
	 */
	public static Boolean isIniVisReason(Object[] value) {
		VisReason visReason = visReasonBiz.get(Integer.valueOf(value[0].toString()));
		// Returns false for the reason whose code equals VIS_INITREASON_CODE and true for every
		// other reason.
		if(VisConstUtil.VIS_INITREASON_CODE.equals(visReason.getCode())){
			return false;
		}
		return true;
	}
	/**
	 * 根据编号判断是否属于初始化的来访地点
	 * @param value
	 * @return
	 */
	public static Boolean isIniVisPlace(Object[] value) {
		// Decided from the id alone, with no database lookup: id "1" gives false and any other id
		// gives true.
		if("1".equals(value[0].toString())){
			return false;
		}
		return true;
	}
	/**
	 * 转换来访权限已授权人数
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertLevelPersonCount(Object value,HttpServletRequest request) throws Exception {
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(value.toString()));
		String levelModule = visLevel.getLevelModule();
		// Counts visitors for the level's module and module id, with the state fixed to VIS_IN and
		// the last argument fixed to 1.
		return visLevelBiz.getLevelVisitorCount(levelModule,VisConstUtil.VIS_IN, visLevel.getModuleId(), (short) 1);
	}
	/**
	 * 证件类型
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertCertType(Object value, HttpServletRequest request)
			throws Exception {
		// Looks up the certificate type by its integer certCode, not by primary key; when no row
		// matches, getCertName throws NullPointerException.
		BaseCertType baseCertType = baseCertTypeBiz.findUniqueByProperty("certCode", Integer.valueOf(value.toString()));
		return baseCertType.getCertName();
	}
	/**
	 * 证件采集
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String getCertCaptureType(Object value, HttpServletRequest request) throws Exception {
		// The value is a visit place id, and the capture setting is read from the print parameters
		// of that place's IP.
		VisPlace visPlace = visPlaceBiz.get(Integer.valueOf(value.toString()));
		String certCaptureType = null;
		if(Validator.isNotNull(visPlace)){
			List<VisPrintParam> paramList = visPrintParamBiz.getPrintParam(visPlace.getPlaceIp(), "visCertCaptureType");
			// Only the first matching parameter is used, and duplicates are ignored.
			if(paramList.size() > 0){
				VisPrintParam param = paramList.get(0);
				// A switch on a String matches by equals; an unknown code falls to default. For
				// example, paramValue "2" gives the scanner label and "7" gives the USB camera
				// label.
				switch (param.getParamValue()) {
				case VisConstUtil.VIS_CERTCAPTURE_USB:
					certCaptureType = PageUtil.i18n("${vis_device_usbCamera}");
					break;
				case VisConstUtil.VIS_CERTCAPTURE_HighSpeed:
					certCaptureType = PageUtil.i18n("${vis_device_highSpeedScanner}");
					break;
				case VisConstUtil.VIS_CERTCAPTURE_Scanner:
					certCaptureType = PageUtil.i18n("${vis_device_scanner}");
					break;
				case VisConstUtil.VIS_CERTCAPTURE_DUALCAMERA:
					certCaptureType = PageUtil.i18n("${vis_device_dualCamera}");
					break;
				default:
					certCaptureType = PageUtil.i18n("${vis_device_usbCamera}");
					break;
				}
			}
		}
		// Missing place or no parameter rows both fall back to the USB camera label, so the method
		// never returns null.
		return certCaptureType != null ? certCaptureType :PageUtil.i18n("${vis_device_usbCamera}");
	}
	/**
	 * 转换授权区域
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertPersonLevelAreaName(Object value, HttpServletRequest request) throws Exception {
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(value.toString()));
		String selectName = "baseArea.name";
		// Both area converters pass "baseArea.name" and both time-segment converters pass
		// "timeSeg.name" as the selected property.
		return getPersonLevelParam(visLevel.getLevelModule(), visLevel.getModuleId(),selectName);
	}
	/**
	 * 转换门禁时间段
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertPersonLevelTimeSeg(Object value, HttpServletRequest request) throws Exception {
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(value.toString()));
		String selectName = "timeSeg.name";
		return getPersonLevelParam(visLevel.getLevelModule(), visLevel.getModuleId(),selectName);
	}
	/**
	 * 转换授权区域
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertDeptLevelAreaName(Object value, HttpServletRequest request) throws Exception {
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(value.toString()));
		String selectName = "baseArea.name";
		return getDeptLevelParam(visLevel.getLevelModule(), visLevel.getModuleId(),selectName);
	}
	/**
	 * 转换门禁时间段
	 * @param value
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static String convertDeptLevelTimeSeg(Object value, HttpServletRequest request) throws Exception {
		VisLevel visLevel = visLevelBiz.get(Integer.valueOf(value.toString()));
		String selectName = "timeSeg.name";
		// This calls getPersonLevelParam, but getDeptLevelParam builds the same query, so the
		// result is the same.
		return getPersonLevelParam(visLevel.getLevelModule(),visLevel.getModuleId(),selectName);
	}
	/**
	 * 获取人员授权的区域、时间段
	 * @param levelModule 模块
	 * @param moduleId 授权表ID
	 * @param selectName 名称
	 * @return
	 */
	private static String getPersonLevelParam(String levelModule, Integer moduleId ,String selectName) {
		String name = "";
		String hql = "";
		// The acc branch is taken only when "acc" is an installed system module and the level
		// belongs to it; ele is checked next in the same way.
		if(AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(levelModule)){
			// The property and id are placed directly into the HQL text. For example, "acc", id 5
			// and "baseArea.name" give "select baseArea.name from AccLevel l where l.id = 5".
			hql  = "select "+selectName+" from AccLevel l where l.id = " + moduleId;
		}else if(AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(levelModule)){
			hql = "select "+selectName+" from EleLevel l where l.id = " + moduleId;
		}
		List<?> levelList = hql.isEmpty() ? null : visLevelBiz.find(hql, new Object[0]);
		if(Validator.isNotNull(levelList)){
			// Only the first row is used, converted with toString; otherwise the result stays "".
			name = levelList.get(0).toString();
		}
		return name;
	}
	/**
	 * This builds and runs the same query as getPersonLevelParam and returns the same value for
	 * the same arguments.
	 */
	private static String getDeptLevelParam(String levelModule, Integer moduleId ,String selectName) {
		String name = "";
		String hql = "";
		if(AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(levelModule)){
			hql  = "select "+selectName+" from AccLevel l where l.id = " + moduleId;
		}else if(AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(levelModule)){
			hql = "select "+selectName+" from EleLevel l where l.id = " + moduleId;
		}
		List<?> levelList = hql.isEmpty() ? null : visLevelBiz.find(hql, new Object[0]);
		if(Validator.isNotNull(levelList)){
			name = levelList.get(0).toString();
		}
		return name;
	}
}
