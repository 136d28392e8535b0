/*
 * Serves the PC visitor registration pages: the list of visitor transactions, the entry and exit
 * forms, the edit form for one transaction and the capture page. Each page method fills request
 * attributes from application properties, license counts from the registration store, the place
 * found by client IP, print parameters and the custom attribute layout. It then returns a result
 * name that the framework maps to a view. getAttribute is shared by the form methods to arrange
 * custom attributes as a grid of rows and columns.
 */
package com.zk.vis.web;

import com.zk.base.util.BaseTimeUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.vis.biz.IVisAttributeBiz;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPrintParamBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.entity.VisAttribute;
import com.zk.vis.entity.VisAttributeValue;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.entity.VisPrintParam;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisLicenseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 普通登记<br/>
 */
@Controller
@Scope("prototype")
public class VisPCRegistrationAction extends CrudAction<VisTransaction, IVisTransactionBiz> {

	@Autowired
	private IVisTransactionBiz visTransactionBiz;

	@Autowired
	private IVisVisitorBiz visVisitorBiz;

	@Autowired
	private IVisRegistrationStore visRegistrationStore;

	@Autowired
	IVisPrintParamBiz visPrintParamBiz;

	@Autowired
	private IVisPlaceBiz visPlaceBiz;

	@Autowired
	private IPersCardBiz persCardBiz;

	@Autowired
	private IVisAttributeBiz visAttributeBiz;

	/**
	 * Read when each instance is created; every method below takes its vis.* switches from this
	 * copy.
	 */
	Properties appConfig = PropertiesUtil.getProperties();

	/**
	 * Result names returned by the page methods.
	 */
	protected final String REGISTRATION = "registration";

	protected final String VISENTRY = "visEntry";

	protected final String VISEXIT = "visExit";

	@Override
	public String getAll() {
		// The default filter applies only when no order was requested. Afterwards the list is
		// ordered by enterTime, newest first.
		if ("".equals(this.pager.getOrderBy())) {
			String visVisitState = this.request.getParameter("visVisitState");
			Date beginDate = BaseTimeUtil.getTodayBeginTime();
			String endDate = BaseTimeUtil.getTodayEndTimeString();
			String beginDateStr = BaseTimeUtil.getTodayBeginTimeString();
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(EnvironmentUtil.getSysLongDataFmt());
			// With no state given, the condition reads as entered since today's start, or entered
			// earlier and still valid now with visitState 0, because "and" binds tighter than
			// "or". The Oracle branch compares to_char strings, the other compares the columns to
			// the date strings directly.
			if (StringUtils.isBlank(visVisitState)) {
				if (PropertiesUtil.getValue("datasource.driverClassName").contains("oracle")) {
					this.pager.putConnectHql(" and"
							+ "(to_char(enterTime ,'yyyy-mm-dd HH24:mi:ss') >='"
							+ beginDateStr
							+ "'"
							+ "  or to_char(enterTime ,'yyyy-mm-dd HH24:mi:ss') <='"
							+ beginDateStr
							+ "'"
							+ " and to_char(validEndTime,'yyyy-mm-dd HH24:mi:ss') >='"
							+ sdf.format(cal.getTime())
							+ "'"
							+ " and visitState = "
							+ 0 + ")");
				} else {
					this.pager.putConnectHql(" and" + "(enterTime >='" + beginDateStr + "'" + " or enterTime <='"
							+ beginDateStr + "'" + " and validEndTime >='" + sdf.format(cal.getTime()) + "'"
							+ " and visitState = " + 0 + ")");
				}
			} else if ("0".equals(visVisitState)) {
				this.entity.setVisitState(VisConstUtil.VIS_IN);
				this.entity.setEnterTime(beginDate);
				this.pager.putConditionField("enterTime", endDate);
			} else if ("1".equals(visVisitState)) {
				this.entity.setEnterTime(beginDate);
				this.pager.putConditionField("enterTime", endDate);
			}
			this.pager.setOrderBy("enterTime");
			this.pager.setOrderType("desc");
		}
		return super.getAll();
	}

	public String editVisPCEntry() {
		Date nowTime = new Date();
		Date endTime = BaseTimeUtil.getDayEndTime(new Date());
		request.setAttribute("nowTime", BaseTimeUtil.dateToString(nowTime));
		request.setAttribute("endTime", BaseTimeUtil.dateToString(endTime));
		// vis.recognition must be set, as split on null throws. Each listed name becomes an
		// attribute whose key and value are both that name, so the page can test which ones are
		// present.
		String recognitions = appConfig.getProperty("vis.recognition");
		List<String> recognitionList = Arrays.asList(recognitions.split(","));
		for (String recognition : recognitionList) {
			request.setAttribute(recognition, recognition);
		}

		String copyCardNumber = appConfig.getProperty("vis.copyCardNumber");
		request.setAttribute("copyCardNumber", copyCardNumber);
		String openInfoBox = appConfig.getProperty("vis.openInfoBox");
		request.setAttribute("openInfoBox", openInfoBox);
		// 授权相关
		String licenseCount = visRegistrationStore.getCurrentMonthVisitorCount();
		String transactionCount = visRegistrationStore.getTransactionCount();
		Map<String, String> licenseMap = new HashMap<String, String>();
		VisLicenseUtil.checkLicense(licenseCount, transactionCount, licenseMap);

		for (Map.Entry<String, String> entry : licenseMap.entrySet()) {
			request.setAttribute(entry.getKey(), entry.getValue());
		}

		// 照片类型选项设置
		String ip = EnvironmentUtil.getClientIp(request);
		// The IPv6 loopback is looked up as 127.0.0.1. When no place matches the IP, the photo and
		// machine type attributes are left unset.
		if ("0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}
		VisPlace visPlace = visPlaceBiz.findUniqueBy("placeIp", ip);
		if (Validator.isNotNull(visPlace)) {
			request.setAttribute("photoCaptureType", visPlace.getPhotoCaptureType());
			request.setAttribute("machineType", visPlace.getVisMachineType());
		}

		// 证件对应采集类型
		VisPrintParam param = new VisPrintParam();
		// Only the first print parameter for this IP is used, and with none certCaptureType
		// defaults to "0".
		List<VisPrintParam> paramList = visPrintParamBiz.getPrintParam(ip, "visCertCaptureType");
		if (paramList.size() > 0) {
			param = paramList.get(0);
			request.setAttribute("certCaptureType", param.getParamValue());
		} else {
			request.setAttribute("certCaptureType", VisConstUtil.VIS_CERTCAPTURE_USB);
		}

		// When vis.isNeedSC is "1", the form is prefilled with a unique card number from the
		// transaction biz.
		if ("1".equals(this.appConfig.getProperty("vis.isNeedSC"))) {
			String serialNo = this.visTransactionBiz.getUniqCardNo();
			request.setAttribute("cardNo", serialNo);
		}

		// Attribute type 0 lays out the entry form; editVisPCExit uses type 1 for the exit form.
		List<VisAttribute> attributes = visAttributeBiz.getAttrsByAttrType((short) 0);
		getAttribute(attributes);

		return VISENTRY;
	}

	public String editVisPCExit() {
		String recognitions = appConfig.getProperty("vis.recognition");
		List<String> recognitionList = Arrays.asList(recognitions.split(","));
		for (String recognition : recognitionList) {
			request.setAttribute(recognition, recognition);
		}

		// 照片类型选项设置
		String ip = EnvironmentUtil.getClientIp(request);
		if ("0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}
		VisPlace visPlace = visPlaceBiz.findUniqueBy("placeIp", ip);
		if (Validator.isNotNull(visPlace)) {
			request.setAttribute("photoCaptureType", visPlace.getPhotoCaptureType());
			request.setAttribute("machineType", visPlace.getVisMachineType());
		}
		
		List<VisAttribute> attributes = visAttributeBiz.getAttrsByAttrType((short) 1);
		getAttribute(attributes);
		
		return VISEXIT;
	}

	@Override
	public String getById() {
		// id must be a number, as Integer.valueOf throws on null or non-numeric input.
		String visTransactionId = request.getParameter("id");// 访客记录id
		// 快速编辑
		String vis = request.getParameter("vis");
		String type = request.getParameter("type");
		Date nowTime = new Date();
		Date endTime = BaseTimeUtil.getDayEndTime(new Date());

		VisTransaction visTransaction = this.visTransactionBiz.get(Integer.valueOf(visTransactionId));
		VisVisitor visitor = this.visVisitorBiz.get(visTransaction.getVisEmpId());

		request.setAttribute("visitor", visitor);
		// An empty exit time is filled with the current time on the loaded object before it
		// reaches the page.
		if (null == visTransaction.getExitTime()) {
			visTransaction.setExitTime(new Date());
		}
		request.setAttribute("visTransaction", visTransaction);

		List<VisAttribute> attributes = new ArrayList<>();
		// Only type "exit" selects the exit attributes; any other or missing type gets the entry
		// ones.
		if (Validator.isNotNull(type) && "exit".equals(type)) {
			attributes = visAttributeBiz.getAttrsByAttrType((short) 1);
		} else {
			attributes = visAttributeBiz.getAttrsByAttrType((short) 0);
		}
		getAttribute(attributes);

		if (visitor != null) {
			// Template numbers and templates are kept in parallel lists by position, and are set
			// only when the visitor has at least one template.
			Set<VisBioTemplate> visBioTemplates = visitor.getVisBioTemplateSet();
			List<String> fingerIdList = new ArrayList<String>();
			List<String> templateList = new ArrayList<String>();
			for (VisBioTemplate visBioTemplate : visBioTemplates) {

				fingerIdList.add(visBioTemplate.getTemplateNo().toString());
				templateList.add(visBioTemplate.getTemplate());
			}
			if (!fingerIdList.isEmpty()) {
				request.setAttribute("fingerIdList", fingerIdList);
				request.setAttribute("fingerIdCount", Integer.valueOf(fingerIdList.size()));
				request.setAttribute("templateList", templateList);
			}

			Map<String, String> valueMap = new HashMap<String, String>();
			// Maps attribute names to this visitor's values; a repeated name keeps the last value.
			for (VisAttributeValue value : visitor.getAttributeValues()) {
				valueMap.put(value.getAttribute().getAttrName(), value.getAttrValue());
			}

			visitor.setAttributes(attributes);
			request.setAttribute("map1", valueMap);
		}

		// A card number is generated only when the transaction has none and vis.isNeedSC is "1".
		if ((Validator.isNull(visTransaction.getCardNo()) && "1".equals(this.appConfig.getProperty("vis.isNeedSC")))) {
			String cardNumber = this.visTransactionBiz.getUniqCardNo();
			visTransaction.setCardNo(cardNumber);
		}

		// 照片类型选项设置
		String ip = EnvironmentUtil.getClientIp(request);
		if ("0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}
		VisPlace visPlace = visPlaceBiz.findUniqueBy("placeIp", ip);
		if (Validator.isNotNull(visPlace)) {
			request.setAttribute("photoCaptureType", visPlace.getPhotoCaptureType());
			request.setAttribute("machineType", visPlace.getVisMachineType());
		}

		request.setAttribute("cardNo", visTransaction.getCardNo());
		request.setAttribute("visTransactionId", visTransactionId);
		request.setAttribute("type", type);
		request.setAttribute("editPage", "editPage");
		request.setAttribute("nowTime", BaseTimeUtil.dateToString(nowTime));
		request.setAttribute("endTime", BaseTimeUtil.dateToString(endTime));
		// Any value of vis selects the registration view; otherwise the edit page is shown.
		if (vis != null) {
			return REGISTRATION;
		}
		return "editPage";
	}
	
	private void getAttribute(List<VisAttribute> attributes) {
		// positionX is the row and positionY the column. Attributes at (1,2), (1,1) and (2,1) give
		// trs [1,2], tds {1:[1,2], 2:[1]} and attrs keyed "12", "11" and "21". Two attributes at
		// the same spot list the column twice, and the later one replaces the earlier in attrs.
		List<Integer> rows = new ArrayList<Integer>();
		Map<Integer, List<Integer>> maxTds = new HashMap<Integer, List<Integer>>();
		Map<String, VisAttribute> attrs = new HashMap<String, VisAttribute>();
		for(VisAttribute attribute : attributes){
			Integer row = attribute.getPositionX();
			Integer col = attribute.getPositionY();
			if(!rows.contains(row)){
				rows.add(row);
			}
			
			List<Integer> colList = maxTds.get(row);
			if(colList == null){
				colList = new ArrayList<>();
			}
			colList.add(col);
			// Sorting after each add keeps every row's columns ascending whatever the input order.
			Collections.sort(colList);
			maxTds.put(row, colList);
			
			attrs.put(row + "" + col, attribute);
		}
		Collections.sort(rows);
		request.setAttribute("attrs", attrs);
		request.setAttribute("tds", maxTds);
		request.setAttribute("trs", rows);
	}
	
	public String getCapturePage() {
		// type is passed through unchanged for the capture view to read.
		String type = request.getParameter("type");
		request.setAttribute("type", type);
		return "highSpeed";
	}
}
