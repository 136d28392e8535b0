/*
 * Serves the visitor desk: it renders the touch registration page, records visitor entry and exit,
 * and answers lookup and autocomplete calls from that page. edit and exit read the public
 * visTransaction, visitor, employee and attrMap fields, which are filled through their setters.
 * They hand the data to the registration business service and then replace visTransaction with an
 * empty one. Lookups by certificate, card or visit number go to the registration service and
 * answer with JSON through the base class's writer helpers, while the autocomplete methods build
 * an XML complete document through writerVisitor. Configuration is read from PropertiesUtil on
 * each call.
 */
package com.zk.vis.web;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseTimeUtil;
import com.zk.common.aop.annotation.LogOperateObject;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.DateUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.BaseAction;
import com.zk.vis.bean.VisCarPlateDataBean;
import com.zk.vis.biz.IVisBioTemplateBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPrintParamBiz;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisEmployee;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.entity.VisPrintParam;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.LevelDeletedException;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisLicenseUtil;
import com.zk.vis.util.VisStringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes the container create a new instance on each lookup, so the mutable fields
 * below belong to that one instance.
 */
@Controller
@Scope("prototype")
@LogOperateObject(value = "VisPCRegistration")
public class VisRegistrationAction extends BaseAction {

	/**
	 * Read by edit and exit, and both replace it with a fresh VisTransaction once their work is
	 * done.
	 */
	public VisTransaction visTransaction = new VisTransaction(); // 进出记录
	/**
	 * edit copies its certificate, name, company and id into visTransaction; a non-null id marks
	 * an existing visitor being updated.
	 */
	public VisVisitor visitor = new VisVisitor(); // 访客
	/**
	 * Host of the visit; edit copies its name, department, id, office phone and pin into
	 * visTransaction.
	 */
	public VisEmployee employee = new VisEmployee(); // 被访人

	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;
	@Autowired
	private IVisPlaceBiz visPlaceBiz;
	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	@Autowired
	IVisPrintParamBiz visPrintParamBiz;
	@Autowired
	IBaseCertTypeBiz baseCertTypeBiz;
	@Autowired
	IVisBioTemplateBiz visBioTemplateBiz;
	/**
	 * Extra attribute values: edit passes them to applyVisitorEntry, and exit passes them to
	 * updateVisAttrValues when the visitor has an id.
	 */
	private Map<String, String> attrMap = new HashMap<String, String>();

	/**
	 * Matched against park.runningMode; only in this mode, with vis.carAuthorization set to
	 * whiteList, does edit send plate changes.
	 */
	private static final String LPR_CAMERA = "lprCamera"; // LPR摄像机方式

	private final Logger log = Logger.getLogger(VisRegistrationAction.class);

	/**
	 * Result name of the standard registration view, also returned when building the page fails.
	 */
	protected final String TOUCH = "touch";

	/**
	 * 获取初始化的进入页面
	 *
	 * @return
	 */
	public String registrationTouch() {
		//入场数量监控
		Properties appConfig = PropertiesUtil.getProperties();
		// 设置日期框默认起始时间和结束时间
		Date nowTime = new Date();
		// The date pickers default to the range from now until the end of the current day.
		Date endTime = BaseTimeUtil.getDayEndTime(new Date());
		request.setAttribute("nowTime", BaseTimeUtil.dateToString(nowTime));
		request.setAttribute("endTime", BaseTimeUtil.dateToString(endTime));
		// Both counts from the registration store go to checkLicense, which fills licenseMap; each
		// entry then becomes a request attribute for the page.
		String licenseCount = visRegistrationStore.getCurrentMonthVisitorCount();
		String transactionCount = visRegistrationStore.getTransactionCount();
		Map<String, String> licenseMap = new HashMap<String, String>();
		VisLicenseUtil.checkLicense(licenseCount, transactionCount, licenseMap);

		for (Map.Entry<String, String> entry : licenseMap.entrySet()) {
			request.setAttribute(entry.getKey(), entry.getValue());
		}

		String ip = EnvironmentUtil.getClientIp(request);
		if ("0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}

		// 获取默认数据
		try {
			// Default data for this workstation's IP, with the logged-in user added as operator.
			JSONObject jsonObject = visPlaceBiz.getVisDefaultData(ip);
			jsonObject.put("operator", AuthPermUtil.getUsername());
			// Starts at 1 and drops to 0 only when the data has a placeId key whose value
			// Validator reports as null.
			request.setAttribute("isPlaceRegistration", 1);
			if (jsonObject.has("placeId") && Validator.isNull(jsonObject.get("placeId"))) {
				request.setAttribute("isPlaceRegistration", 0);
			}

			// Each setting falls back when its key is absent: showDetect to VIS_DETECT_SHOW,
			// machineType to 1, photoCaptureType to "USB".
			request.setAttribute("showDetect", jsonObject.has("showDetect") ? jsonObject.getInt("showDetect") : VisConstUtil.VIS_DETECT_SHOW);
			request.setAttribute("machineType", jsonObject.has("machineType") ? jsonObject.getInt("machineType") : 1);
			request.setAttribute("photoCaptureType", jsonObject.has("photoCaptureType") ? jsonObject.getString("photoCaptureType") : "USB");

			// When vis.isNeedSC is "1", a unique card number is generated up front and exposed to
			// the page as cardNo.
			if("1".equals(appConfig.getProperty("vis.isNeedSC"))){
				String serialNo = visTransactionBiz.getUniqCardNo();	//生成唯一流水号
				request.setAttribute("cardNo", serialNo);
			}
			//获取证件打印参数
			VisPrintParam param =  new VisPrintParam();
			// Only the first print parameter for this IP under visCertCaptureType is used; with
			// none, the USB constant is used.
			List<VisPrintParam> paramList = visPrintParamBiz.getPrintParam(ip, "visCertCaptureType");
			if(paramList.size() > 0){
				param = paramList.get(0);
				request.setAttribute("certCaptureType", param.getParamValue());
			} else {
				request.setAttribute("certCaptureType", VisConstUtil.VIS_CERTCAPTURE_USB);
			}
			// machineType 6 selects the faceIdTouch view; any other value, or no key, gives the
			// standard view.
			if (jsonObject.has("machineType") && jsonObject.getInt("machineType") == 6 ){
				return "faceIdTouch";
			} else {
				return TOUCH;
			}
		} catch (Exception e) {
			// Any failure is logged and the standard view is still returned, carrying only the
			// attributes set before the failure.
			log.error("init touch visit data error", e);
		}
		return TOUCH;
	}

	/**
	 * 访客登记入场，如有离场数据，则离场。
	 * 同时，旨在走PC端逻辑
	 *
	 * @throws Exception
	 */
	@LogProp
	@LogRequest(requestParams = { "visTransaction.visitNumber/visitor.certNumber", "visitor.name" })
	public void edit() throws Exception {

		// vis.openExit and vis.isNeedSC from this configuration steer the auto-exit, entry and
		// response steps below.
		Properties appConfig = PropertiesUtil.getProperties();

		// 检查登记。为被访人预约方式而使用
		String reservationId = request.getParameter("reservationId");
		// These photo, signature, business card and template parameters are passed unchanged to
		// applyVisitorEntry.
		String headPortrait = request.getParameter("headPortrait"); // 头像
		String capturePhoto = request.getParameter("capturePhoto"); // 进入照片
		String goodsPhoto = request.getParameter("goodsPhoto"); // 物品照片
		String captureCertPhotoCert = request.getParameter("capturePhotoCert"); // 证件照
		String captureCertPhotoSignature = request.getParameter("capturePhotoSignature"); // 签名证件照
		String captureCertPhotoBusinessCard = request.getParameter("capturePhotoBusinessCard"); // 名片照
		String fingerTemplates = request.getParameter("fingerTemplate");
		String fingerIds = request.getParameter("fingerId");
		String cardNo = request.getParameter("cardNo");
		String openExit = appConfig.getProperty("vis.openExit");

		VisCarPlateDataBean carPlateDataBean = null;
		String oldLicense = "";
		String license = "";
		Date licenseTime = null;

		boolean employeeIsChange = false;
		VisReservation visResevation = null;

		// Line breaks and tabs are stripped, e.g. "Li\r\n" becomes "Li", before the name is copied
		// into the transaction.
		if (StringUtils.isNotBlank(this.visitor.getName())) {
			// 去掉换行符和制表符
			this.visitor.setName(this.visitor.getName().replaceAll("\r|\n|\t", ""));
		}

		if (StringUtils.isNotBlank(this.visitor.getLastName())) {
			// 去掉换行符和制表符
			this.visitor.setLastName(this.visitor.getLastName().replaceAll("\r|\n|\t", ""));
		}

		// The submitted card number is set first; in vis.isNeedSC mode it is what the response
		// returns as visitNumber.
		visTransaction.setCardNo(cardNo);

		//判断是否有未离场记录。没有打开退出 - true，有的话，执行exit退出
		if(this.visTransaction.getId() == null && StringUtils.isBlank(openExit) && this.visitor.getId() != null){
			String visEmpCertNumber = this.visitor.getCertNumber();   //访客证件号码和类型
			Short visEmpCertType = this.visitor.getCertType();
			VisVisitor visitor = null;
			visRegistrationBiz.visitorCount();
			List<VisTransaction> visTransactionList = visTransactionBiz.getTransByCertAndVisIn(visEmpCertNumber,	visEmpCertType);
			for (VisTransaction visTrans : visTransactionList) {
				visitor = visVisitorBiz.findUniqueBy("pin", visTrans.getVisEmpPin());
				if((visitor != null) && (visitor.getDisabled())) {
					continue;
				}
				visRegistrationBiz.applyVisitorExit(visTrans.getId(), visTrans.getEnterPhoto(),
						visTrans.getExitGoodsPhoto(),visTrans.getEnterPlace(),visTrans.getCarriedGoodsIn(), visTrans.getVisRemark());
			}
		}

		// 如果更新访客信息，则获取原来相关信息
		if (this.visitor.getId() != null) {
			// For an existing visitor, the stored certificate photo, portrait and name spelling
			// replace the submitted ones. The stored plate becomes oldLicense and the submitted
			// plate becomes license, and the whitelist step compares the two.
			VisVisitor visVisitor = visVisitorBiz.get(this.visitor.getId());
			this.visitor.setCertPhoto(visVisitor.getCertPhoto());
			this.visitor.setHeadPortrait(visVisitor.getHeadPortrait());
			this.visitor.setNameSpell(visVisitor.getNameSpell());
			oldLicense = visVisitor.getCarPlate();
			license = this.visitor.getCarPlate();
		}

		// Each entry re-enables the visitor.
		this.visitor.setDisabled(false);

		if (StringUtils.isNotBlank(fingerIds)) {
			// The first and last characters are cut off, e.g. "[1, 2]" becomes "1, 2", the list
			// form that getCheckedVisTransInfo produces.
			fingerIds = fingerIds.substring(1, fingerIds.length() - 1);
		}

		// 访客信息传到进出记录中
		visTransaction.setVisEmpCertNumber(this.visitor.getCertNumber());
		visTransaction.setVisEmpName(this.visitor.getName());
		visTransaction.setVisEmpLastName(this.visitor.getLastName());
		visTransaction.setVisCompany(this.visitor.getCompany());
		visTransaction.setVisEmpId(this.visitor.getId());
		visTransaction.setVisEmpCertType(this.visitor.getCertType());

		VisPlace visPlace = null;
		if (StringUtils.isNotBlank(visTransaction.getEnterPlace())) {
			// enterPlace arrives as a numeric place id and is replaced by the place name, with the
			// area name taken from the place's area; a non-numeric value throws
			// NumberFormatException.
			visPlace = visPlaceBiz.get(Integer.parseInt(visTransaction.getEnterPlace()));
			visTransaction.setEnterPlace(visPlace.getName());
			visTransaction.setAreaName(visPlace.getBaseArea().getName());
		}

		// 获取VisitNumber
		if(StringUtils.isBlank(visTransaction.getVisitNumber())) {
			// With no visit number submitted, the next counter value from the store is formatted
			// by createVisitNumber.
			Long visitNumber = visRegistrationStore.getVisitCount();
			String sn = VisStringUtil.createVisitNumber(visitNumber);
			visTransaction.setVisitNumber(sn);
		}

		// Host details are copied from the bound employee, including the case where the
		// reservation is used below.
		visTransaction.setVisitedEmpName(employee.getName());
		visTransaction.setVisitedEmpLastName(employee.getLastName());
		visTransaction.setVisitedEmpDept(employee.getDeptName());
		visTransaction.setVisitedEmpDeptId(employee.getDeptId());
		visTransaction.setVisitedEmpId(employee.getId());
		visTransaction.setVisitedEmpOfficePhone(employee.getOfficePhone());
		visTransaction.setVisitedEmpPin(employee.getPin());

		// 如使用预约方式，获取预约信息
		if (StringUtils.isNotBlank(reservationId)) {
			// employeeIsChange is true when the reservation names a host who differs from the
			// submitted one, or when its isVisited equals RESERVATION_FAIL. For example, a
			// reservation for host "Wang" with "Zhao" in the form gives true. The reservation's
			// visit date becomes licenseTime.
			visResevation = visReservationBiz.get(Integer.parseInt(reservationId));
			if (StringUtils.isNotBlank(visResevation.getVisitEmpName())) {
				employeeIsChange = !StringUtils.equals(employee.getName(), visResevation.getVisitEmpName());
			}

			employeeIsChange = employeeIsChange || visResevation.getIsVisited().equals(VisConstUtil.RESERVATION_FAIL);

			licenseTime = visResevation.getVisitDate();
		}

		// 调用接口将车牌同步到白名单
		if (AuthOperateUtil.isExistInSystemModule("park")
				&& VisRegistrationAction.LPR_CAMERA.equals(appConfig.getProperty("park.runningMode"))
				&& appConfig.getProperty("vis.carAuthorization").equals("whiteList")) {

			// 删除
			if (Validator.isNull(visitor.getCarPlate()) && (Validator.isNotNull(oldLicense))) {
				// An existing visitor whose plate was cleared but who had one before gets a delete
				// request for the old plate.
				carPlateDataBean = new VisCarPlateDataBean("del", "0", "", oldLicense,
						visTransaction.getValidStartTime(), visTransaction.getValidEndTime(),
						visTransaction.getCreateOperator());
				// 添加、修改
			} else if (Validator.isNotNull(visitor.getCarPlate())) {
				// The plate format check applies only to zh_CN installations; other languages
				// accept any plate.
				boolean isNormalCarPlateString = visReservationBiz.validateCarNumber(visitor.getCarPlate());
				// 中文版过滤特殊车牌号
				if (isNormalCarPlateString || !"zh_CN".equals(EnvironmentUtil.getInstallLanguage())) {
					// The plate is unchanged, but the reservation date falls on a different day
					// from the valid start or end. An edit with no old plate then resends the
					// plate with the new validity window, e.g. a visit reserved for one day but
					// valid until the next.
					if (Validator.isNotNull(licenseTime)
							&& (!DateUtils.isSameDay(licenseTime, visTransaction.getValidStartTime())
							|| !DateUtils.isSameDay(licenseTime, visTransaction.getValidEndTime()))
							&& (license.equals(oldLicense))) {
						carPlateDataBean = new VisCarPlateDataBean("edit", "0", "", visitor.getCarPlate(),
								visTransaction.getValidStartTime(), visTransaction.getValidEndTime(),
								visTransaction.getCreateOperator());
					} else if (Validator.isNull(oldLicense)) {
						// No plate before: the new plate is added.
						carPlateDataBean = new VisCarPlateDataBean("add", "0", "", visitor.getCarPlate(),
								visTransaction.getValidStartTime(), visTransaction.getValidEndTime(),
								visTransaction.getCreateOperator());
					} else {
						// Otherwise an edit replaces oldLicense with the newly submitted plate.
						carPlateDataBean = new VisCarPlateDataBean("edit", "0", oldLicense,
								visitor.getCarPlate(), visTransaction.getValidStartTime(),
								visTransaction.getValidEndTime(), visTransaction.getCreateOperator());
					}
				}
			}

			// carPlateDataBean is still null when no branch above built one. A result of -1 ends
			// the request with code 500 and the cannot-save message, before any entry is stored.
			int ret = visReservationBiz.sendCarPlateToWhite(carPlateDataBean);
			if (ret == -1) {
				writerRetResult("500", PageUtil.i18n("${vis_message_cannotSaveVis}"));
				return;
			}
		}

		// 组装visLevelList
		String addLevelIds = visTransaction.getLevelIds();
		List<VisLevel> visLevelList = new ArrayList<VisLevel>();
		if (StringUtils.isNotBlank(addLevelIds)) {
			List<String> idStringList = Arrays.asList(addLevelIds.split(","));
			List<Integer> idList = new ArrayList<Integer>();
			for (String id : idStringList) {
				idList.add(Integer.valueOf(id));
			}
			visLevelList = visLevelBiz.findIn("id", idList);

			// 权限组可能已经删除，此时同步权限组并抛出异常
			for (VisLevel visLevel : visLevelList) {
				// If any selected level gets null here, the levels are resynchronised and
				// LevelDeletedException aborts the entry before anything is stored.
				if (null == visLevelBiz.getAccOrEleLevel(visLevel)) {
					visLevelBiz.synchronousLevel();
					throw new LevelDeletedException();
				}
			}

		}

		// applyVisitorEntry stores the entry; the map it returns becomes the response payload.
		Map<String, Object> map = visRegistrationBiz.applyVisitorEntry(
				visTransaction,
				employeeIsChange,
				visitor,
				headPortrait,
				capturePhoto,
				goodsPhoto,
				reservationId,
				visLevelList,
				fingerIds,
				fingerTemplates,
				captureCertPhotoCert,
				captureCertPhotoSignature,
				captureCertPhotoBusinessCard,
				openExit,
				attrMap
		);

		// The visitNumber returned is the card number when vis.isNeedSC is "1", and otherwise the
		// visit number assigned above.
		if("1".equals(appConfig.getProperty("vis.isNeedSC"))){
			map.put("visitNumber", visTransaction.getCardNo());
			request.setAttribute("visTransaction.visitNumber", visTransaction.getCardNo());
		} else {
			map.put("visitNumber", visTransaction.getVisitNumber());
			request.setAttribute("visTransaction.visitNumber", visTransaction.getVisitNumber());
		}
		//使用gson序列化带@Expose注解的字段
		Gson gson= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonStr = gson.toJson(map);
		JSONObject retJsonObject = new JSONObject(jsonStr);

		retStr = "ok";
		// Reset so that nothing from this entry carries into later use of the instance.
		visTransaction = new VisTransaction();
		writerRetData(retStr, msgStr, retJsonObject);
	}

	/**
	 * 离场
	 *
	 * @throws Exception
	 */
	@LogProp()
	@LogRequest(requestParams = {"visTransaction.id", "visTransaction.carriedGoodsOut"})
	public void exit() throws Exception {
		// A bound transaction id is required; without one this line throws NullPointerException
		// before any exit is recorded.
		String visTransactionId = visTransaction.getId().toString();
		String carriedGoods = visTransaction.getCarriedGoodsOut();
		String remark=visTransaction.getVisRemark();
		String exitPhoto = request.getParameter("capturePhoto");
		String exitGoodsPhoto = request.getParameter("goodsPhoto");
		String exitPlace = null;
		// With no exit place submitted, placeName from the workstation's default data is used;
		// otherwise the value is parsed as a place id and replaced by that place's name.
		if(StringUtils.isBlank(visTransaction.getExitPlace())){
			String ip = EnvironmentUtil.getClientIp(request);
			if ("0:0:0:0:0:0:0:1".equals(ip)) {
				ip = "127.0.0.1";
			}
			JSONObject visDefaultData = visPlaceBiz.getVisDefaultData(ip);
			exitPlace = visDefaultData.getString("placeName");
		}else{
			VisPlace visPlace = visPlaceBiz.get(Integer.parseInt(visTransaction.getExitPlace()));
			exitPlace = visPlace.getName();
		}
		// Attribute values are saved only for a visitor with an id.
		if (attrMap != null && visitor.getId() != null) {
			visRegistrationBiz.updateVisAttrValues(visitor, attrMap);
		}
		// The exit photo and goods photo come from the capturePhoto and goodsPhoto parameters, the
		// same names edit uses for entry.
		visRegistrationBiz.applyVisitorExit(Integer.parseInt(visTransactionId), exitPhoto, exitGoodsPhoto,exitPlace,carriedGoods, remark);
		retStr = "ok";
		visTransaction = new VisTransaction();
		writerRetResult(retStr, msgStr);
	}

	/**
	 * 根据证件类型和证件号码查找访客的进出记录，返回一条未离场记录
	 *
	 * @throws Exception
	 */
	public void saveInfoLoad() throws Exception {
		JSONObject reJsonObject = new JSONObject();
		String certNumber = request.getParameter("certNumber");
		String certType = request.getParameter("certType");

		Properties appConfig = PropertiesUtil.getProperties();
		String openExit = appConfig.getProperty("vis.openExit");

		// A blank type or number sends a null payload; the success message is set in both cases.
		if (StringUtils.isBlank(certType) || StringUtils.isBlank(certNumber)) {
			reJsonObject = null;
		} else {
			reJsonObject = visRegistrationBiz.loadEnterInfo(certNumber, Short.valueOf(certType), openExit);
		}

		msgStr = PageUtil.i18n("${vis_message_certInputSuccess}");
		writerRetData(retStr, msgStr, reJsonObject);
	}

	/**
	 * 根据证件类型和证件号码 再次进入时查找访客
	 *
	 * @throws Exception
	 */
	public void reEntryInfoLoad() throws Exception {
		JSONObject reJsonObject = new JSONObject();
		String certNumber = request.getParameter("certNumber");
		String certType = request.getParameter("certType");
		// Short.valueOf throws NumberFormatException when certType is missing or blank.
		reJsonObject = visRegistrationBiz.loadReEnterInfo(certNumber, Short.valueOf(certType));

		msgStr = PageUtil.i18n("${vis_message_certInputSuccess}");
		writerRetData(retStr, msgStr, reJsonObject);
	}

	/**
	 * 根据证件或卡号，获取离场的进出记录
	 *
	 * @throws Exception
	 */
	public void exitInfoLoad() throws Exception {
		JSONObject reJsonObject = new JSONObject();
		String certNumber = request.getParameter("certNumber");
		String certType = request.getParameter("certType");
		String cardNo = request.getParameter("cardNo");
		String visitNumber = request.getParameter("visitNumber");//扫描二维码入场

		msgStr = PageUtil.i18n("${vis_message_certInputSuccess}");

		// A visitNumber over 9 characters is looked up as a visit number, and 9 or fewer as a card
		// number. Then come cardNo, then certNumber, which needs certType or gets code 400. With
		// none of these, an empty object is returned.
		if(StringUtils.isNotBlank(visitNumber) && visitNumber.length() >9) {
			reJsonObject = visRegistrationBiz.loadExitInfoByVisitNumber(visitNumber);
		} else if (StringUtils.isNotBlank(visitNumber) && visitNumber.length() <= 9){	
			reJsonObject = visRegistrationBiz.loadExitInfoByCardNo(visitNumber);
		} else if (StringUtils.isNotBlank(cardNo)) {
			reJsonObject = visRegistrationBiz.loadExitInfoByCardNo(cardNo);
		} else if (StringUtils.isNotBlank(certNumber)) {
			if (StringUtils.isBlank(certType)) {
				retStr = "400";
				msgStr = PageUtil.i18n("${vis_message_certTypeRequired}");
			} else {
				reJsonObject = visRegistrationBiz.loadExitInfoByCertNo(certNumber, Short.valueOf(certType));
			}
		}

		writerRetData(retStr, msgStr, reJsonObject);
	}

	/**
	 * 载入进入记录
	 *
	 * @throws Exception
	 */
	@Deprecated
	public void loadEnterInfo() throws Exception {
		Properties appConfig = PropertiesUtil.getProperties();
		JSONObject reJsonObject = new JSONObject();
		String certNumber = request.getParameter("certNumber");
		String certType = request.getParameter("certType");
		String opType = request.getParameter("opType");

		String openExit = appConfig.getProperty("vis.openExit");

		// opType picks the lookup; an unknown opType returns the empty object with the success
		// message.
		if (StringUtils.isBlank(certType)) {
			reJsonObject = null;
		} else if ("save".equals(opType)) {
			reJsonObject = visRegistrationBiz.loadEnterInfo(certNumber, Short.valueOf(certType), openExit);
		} else if ("reEntry".equals(opType)) {
			reJsonObject = visRegistrationBiz.loadReEnterInfo(certNumber, Short.valueOf(certType));
		} else if ("exit".equals(opType)) {
			String cardNo = request.getParameter("cardNo");
			String visitNumber = request.getParameter("visitNumber");
			if (StringUtils.isNotBlank(visitNumber)) {
				reJsonObject = visRegistrationBiz.loadExitInfoByVisitNumber(visitNumber);
			} else if (StringUtils.isNotBlank(cardNo)) {
				reJsonObject = visRegistrationBiz.loadExitInfoByCardNo(cardNo);
			} else if (StringUtils.isNotBlank(certNumber)) {
				reJsonObject = visRegistrationBiz.loadExitInfoByCertNo(certNumber, Short.valueOf(certType));
			}
		}

		msgStr = PageUtil.i18n("${vis_message_certInputSuccess}");

		writerRetData(retStr, msgStr, reJsonObject);
	}

	/**
	 * 根据被访人ID获取被访人部门
	 *
	 * @throws Exception
	 */
	public void getVisitedEmployee() throws Exception {
		String empoyeeId = request.getParameter("empoyeeId");
		// A blank id writes no response at all.
		if (StringUtils.isNotBlank(empoyeeId)) {
			VisEmployee employee = visRegistrationBiz.getVisitedEmployee(Integer.valueOf(empoyeeId));
			Gson gson = new Gson();

			JSONObject jsonObject = new JSONObject();
			// The employee is embedded as a JSON string, not as a nested object.
			jsonObject.put("employee", gson.toJson(employee));

			retStr = "ok";
			writerRetData(retStr, msgStr, jsonObject);
		}
	}

	public void getVisDefaultData() throws Exception {
		// Same loopback rewrite as registrationTouch so both resolve one IP to the same default
		// data.
		String ip = EnvironmentUtil.getClientIp(request);
		if ("0:0:0:0:0:0:0:1".equals(ip)) {
			ip = "127.0.0.1";
		}
		JSONObject jsonObject = null;

		jsonObject = visPlaceBiz.getVisDefaultData(ip);
		jsonObject.put("operator", AuthPermUtil.getUsername());

		writerRetData(retStr, msgStr, jsonObject);
	}

	/**
	 * visVisitorList 的autocompletor 模糊查询访客
	 *
	 * @throws Exception
	 */
	public void searchName() throws Exception {
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");

		String mask = request.getParameter("mask");
		// A blank mask answers with an empty complete element and skips the query.
		if (StringUtils.isBlank(mask)) {
			getPrintWriter().write("<complete></complete>");
			return;
		}

		String pos = request.getParameter("pos");
		// mask and pos are passed through to the visitor search unchanged.
		List<VisVisitor> visVisitorList = visVisitorBiz.get(mask, pos);

		writerVisitor(visVisitorList);
	}

	/**
	 * visVisitorList 的autocompletor，查找在场的访客
	 */
	public void searchNameNotExit() {
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		String mask = request.getParameter("mask");
		if (StringUtils.isBlank(mask)) {
			getPrintWriter().write("<complete></complete>");
			return;
		}
		String pos = request.getParameter("pos");
		// Restricts the search to the visitor ids returned by getNotExitVisitor.
		List<Integer> ids = visTransactionBiz.getNotExitVisitor();
		List<VisVisitor> visVisitorList = visVisitorBiz.get(mask, pos, ids);
		writerVisitor(visVisitorList);
	}

	/**
	 * visVisitorList 的autocompletor 今日最近访问过的访客
	 *
	 * @throws Exception
	 */
	public void getTodayVisitor() throws Exception {
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");

		List<VisVisitor> visVisitors = visVisitorBiz.getTodayVisitor();

		writerVisitor(visVisitors);
	}

	/**
	 * 根据ID获取访客，id无效时返回空列表
	 */
	public void getVisitorById() {
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		String idString = request.getParameter("id");
		Integer id;
		try {
			// A missing or non-numeric id answers with an empty complete element.
			id = Integer.valueOf(idString);
		} catch (Exception e) {
			getPrintWriter().write("<complete></complete>");
			return;
		}
		VisVisitor visVisitor = visVisitorBiz.get(id);
		List<VisVisitor> visVisitorList = new ArrayList<VisVisitor>();
		visVisitorList.add(visVisitor);
		writerVisitor(visVisitorList);
	}

	/**
	 * 根据给定的访客列表生成xml
	 * 
	 * @param visVisitorList
	 */
	public void writerVisitor(List<VisVisitor> visVisitorList) {
		StringBuffer result = new StringBuffer();
		result.append("<complete>");

		// Certificate types are indexed by code for setVisitorInfo; Maps.uniqueIndex throws
		// IllegalArgumentException if two types share a code.
		ImmutableMap map = Maps.uniqueIndex(
				baseCertTypeBiz.getAll(), new Function<BaseCertType, Integer>() {
					@Override
					public Integer apply(BaseCertType input) {
						return input.getCertCode();
					}
				});

		for (VisVisitor visVisitor : visVisitorList) {
			setVisitorInfo(result, visVisitor, map);
		}
		result.append("</complete>");

		getPrintWriter().write(result.toString());
	}
	/**
	 * Each visitor becomes an option keyed by its id. The text fields are XML-escaped except the
	 * type code and pin, and a blank last name, company or phone becomes an empty element.
	 */
	private void setVisitorInfo(StringBuffer result, VisVisitor visVisitor,
			Map<Integer, BaseCertType> certTypeMap) {
		result.append("<option value=\"" + visVisitor.getId() + "\">");
		result.append("<text>");
		result.append("<certTypeCode>");
		result.append(visVisitor.getCertType());
		result.append("</certTypeCode>");
		result.append("<certType>");
		// certType花名册没有，查的是证件表里的证件名
		result.append(PageUtil.i18n(certTypeMap.get(Integer.valueOf(visVisitor.getCertType()
				.shortValue())).getCertName()));
		result.append("</certType>");
		result.append("<certNumber>");
		result.append(StringEscapeUtils.escapeXml(visVisitor.getCertNumber()));
		result.append("</certNumber>");
		result.append("<lastName>");
		result.append(StringEscapeUtils.escapeXml(StringUtils.defaultIfEmpty(visVisitor.getLastName(), "")));
		result.append("</lastName>");
		result.append("<name>");
		result.append(StringEscapeUtils.escapeXml(visVisitor.getName()));
		result.append("</name>");
		result.append("<company>");
		result.append(StringEscapeUtils.escapeXml(StringUtils.defaultIfEmpty(visVisitor.getCompany(), "")));
		result.append("</company>");
		result.append("<phone>");
		result.append(StringEscapeUtils.escapeXml(StringUtils.defaultIfEmpty(visVisitor.getPhone(), "")));
		result.append("</phone>");
		result.append("<pin>");
		result.append(visVisitor.getPin());
		result.append("</pin>");
		result.append("</text>");
		result.append("</option>");
	}

	/**
	 * 显示访客统计信息
	 *
	 */
	public void changeCount() throws Exception {
		// The count map is wrapped in a one-element array for the client.
		JSONArray dataArray = new JSONArray();

		Map<String, String> map = visPubBiz.getVisitorCount();

		dataArray.put(map);
		writerRetData(retStr, msgStr, dataArray);
	}

	public String getVisInforByCertNumber() throws Exception {
		short certType = Short.parseShort(request.getParameter("certType"));
		String certNumber = request.getParameter("certNumber");
		VisVisitor visitor = visVisitorBiz
				.getVisitorByCertTypeAndCertNumber(certType, certNumber);
		// An unknown visitor becomes an empty VisVisitor, so the page is filled with only the
		// certificate type and number.
		if (visitor == null) {// 无此访客时只带出证件信息
			visitor = new VisVisitor();
		}
		String visName = visitor.getName();
		String gender = visitor.getGender();
		String lastName = visitor.getLastName();
		String company = visitor.getCompany();
		String phone = visitor.getPhone();
		if (StringUtils.isNotBlank(gender)) {
			// "M" and "F" become localized labels; any other value passes through unchanged.
			switch (gender) {
			case "M":
				gender = ApplicationContextUtil.getValue("pers_person_male");
				break;
			case "F":
				gender = ApplicationContextUtil.getValue("pers_person_female");
				break;
			default:
				break;
			}
		}
		// The certificate name is looked up by certCode.
		String visCertType = String.valueOf(certType);
		BaseCertType baseCertType = baseCertTypeBiz.findUniqueBy("certCode",
				Integer.parseInt(visCertType));
		request.setAttribute("visName", visName);
		request.setAttribute("visLastName", lastName);
		request.setAttribute("visCertType", baseCertType.getCertName());
		request.setAttribute("visCertNumber", certNumber);
		request.setAttribute("visGender", gender);
		request.setAttribute("visCompany", company);
		request.setAttribute("visPhone", phone);
		// The history is written to the response and also stored as a request attribute before the
		// backFillPage view is returned.
		getVisHistoryInfo(certType, certNumber);
		return "backFillPage";
	}

	/*
	 * 获取访问历史记录
	 */
	public void getVisHistoryInfo(short certType, String certNumber) {
		JSONArray jsonArray = new JSONArray();
		List<VisTransaction> visTransactions = new ArrayList<VisTransaction>();
		try {
			// 通过证件类型和证件号码获取历史信息
			visTransactions = this.visTransactionBiz.getLast5Trans(certNumber,
					certType);
			for (VisTransaction visTran : visTransactions) {
				JSONObject dataObject = new JSONObject();
				dataObject.put("id", visTran.getId());
				dataObject.put("time", visTran.getEnterTime());
				dataObject.put("visitor", StringUtils.trim(
						StringUtils.defaultIfEmpty(visTran.getVisitedEmpName(),
								"")
								+ " "
								+ StringUtils.defaultIfEmpty(
										visTran.getVisitedEmpLastName(), "")));
				dataObject.put("visitedDept", visTran.getVisitedEmpDept());
				dataObject.put("reasonName", visTran.getVisitReason());
				jsonArray.put(dataObject);
			}
			response.getWriter().write(jsonArray.toString());
			request.setAttribute("visHistory", jsonArray);
		} catch (Exception e) {
			// On failure the trace is printed and no history is written or stored.
			e.printStackTrace();
		}
	}

	public void getCheckedVisTransInfo() throws IOException, JSONException {
		Integer visTransId = Integer.parseInt(request
				.getParameter("visTransId"));
		VisTransaction visTrans = visTransactionBiz.get(visTransId);
		VisVisitor visitor = this.visVisitorBiz.get(visTrans.getVisEmpId());
		JSONObject dataObject = new JSONObject();
		dataObject.put("hostName", StringUtils.defaultString(visTrans.getVisitedEmpName()) + " "
				+ StringUtils.defaultString(visTrans.getVisitedEmpLastName()));
		dataObject.put("hostPin", visTrans.getVisitedEmpPin());
		dataObject.put("employeeId", visTrans.getVisitedEmpId());
		dataObject.put("employeeDeptId", visTrans.getVisitedEmpDeptId());
		dataObject.put("enterPhoto", visTrans.getEnterPhoto());
		dataObject.put("certPhoto", visTrans.getCertPhoto());
		dataObject.put("reVisLevels", visTrans.getLevelIds());
		dataObject.put("visEmpId", visTrans.getVisEmpId());
		dataObject.put("visEmpPin", visTrans.getVisEmpPin());
		// Templates and their numbers are sent as List.toString text, e.g. "[1, 2]", the form edit
		// strips back to "1, 2". When the list is null, the three template keys are omitted.
		List<VisBioTemplate> bioTemps = this.visBioTemplateBiz.findBy(
				"visVisitor", visitor);
		List<String> bioTempsList = new ArrayList<String>();
		List<Short> bioTempsNos = new ArrayList<Short>();
		if (Validator.isNotNull(bioTemps)) {
			for (VisBioTemplate bioTemp : bioTemps) {
				bioTempsList.add(bioTemp.getTemplate());
				bioTempsNos.add(bioTemp.getTemplateNo());
			}
			dataObject.put("fingerTemplate", bioTempsList.toString());
			dataObject.put("fingerId", bioTempsNos.toString());
			dataObject.put("fpCount", bioTempsList.size());
		}
		// The request parameter is echoed back under the same key.
		dataObject.put("bcakfillVisited", request.getParameter("bcakfillVisited"));

		response.getWriter().write(dataObject.toString());
	}

	public void visitorExist() throws Exception {
		JSONObject reJsonObject = new JSONObject();
		String certNumber = request.getParameter("certNumber");
		short certType = Short.parseShort(request.getParameter("certType"));
		VisVisitor visitor = visVisitorBiz
				.getVisitorByCertTypeAndCertNumber(certType, certNumber);
		List<VisTransaction> transactionList = visTransactionBiz.findBy(
				new String[] { "visEmpCertNumber", "visEmpCertType" },
				new Object[] { certNumber, Short.valueOf(certType) });
		// visitorSize is 1 only when the visitor exists and at least one transaction has the same
		// certificate number and type.
		if (Validator.isNotNull(visitor) && transactionList.size() > 0) {
			reJsonObject.put("visitorSize", 1);
			reJsonObject.put("visitorId", visitor.getId());
			reJsonObject.put("visitorPin", visitor.getPin());
			msgStr = PageUtil.i18n("${vis_message_certInputSuccess}");
		} else {
			reJsonObject.put("visitorSize", 0);
		}
		writerRetData(retStr, msgStr, reJsonObject);
	}

	public String registration() throws Exception {
		// The type parameter is used directly as the result name.
		String type = request.getParameter("type");
		return type;
	}

	public VisTransaction getVisTransaction() {
		return visTransaction;
	}

	public void setVisTransaction(VisTransaction visTransaction) {
		this.visTransaction = visTransaction;
	}

	public VisVisitor getVisitor() {
		return visitor;
	}

	public void setVisitor(VisVisitor visitor) {
		this.visitor = visitor;
	}

	public VisEmployee getEmployee() {
		return employee;
	}

	public void setEmployee(VisEmployee employee) {
		this.employee = employee;
	}

	public Map<String, String> getAttrMap() {
		return attrMap;
	}

	public void setAttrMap(Map<String, String> attrMap) {
		this.attrMap = attrMap;
	}

}
