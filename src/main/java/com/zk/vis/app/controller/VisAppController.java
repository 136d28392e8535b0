/*
 * Serves the visitor module's POST endpoints under /v1: each handler reads a JSON body, usually a
 * flat string map, calls the injected business services, and returns a JSON string. Most handlers
 * set "ret" to "OK" with a "data" payload, or to "400" with a localized "message". Paging defaults
 * to page 1 with 20 rows, and most last-name fields are sent only when the install language is not
 * zh_CN. getCriteriaByType supplies the filter codes that getVisTransactionByFilters turns into
 * query conditions, escaped through escapeLiteral. setVisParam writes the same vis.* properties
 * that getVisParam reads back.
 */
package com.zk.vis.app.controller;

import com.mangofactory.swagger.annotations.ApiIgnore;
import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.JSONObjectUtil;
import com.zk.common.util.DateUtils;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.app.biz.IPersAppBiz;
import com.zk.vis.app.biz.IVisAppBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.biz.IVisVisitorLastAddrBiz;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisReason;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisStringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The instance fields hold only injected services and a logger, so handlers keep no per-request
 * state in the controller.
 */
@Controller
@ApiIgnore// swagger文档生成忽略
@RequestMapping("/v1")
public class VisAppController {
	@Autowired
	private IVisLevelBiz visLevelBiz;

	@Autowired
	private IVisAppBiz visAppBiz;
	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IVisReasonBiz visReasonBiz;
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisVisitorLastAddrBiz visVisitorLastAddrBiz;
	/**
	 * Supplies the visitor pin counter used when editVisReservation creates a visitor, and holds
	 * the receiver list kept in step with the vis.receiver property by setVisParam.
	 */
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	@Autowired
	private IPersAppBiz persAppBiz;
	@Autowired
	private IBaseCertTypeBiz baseCertTypeBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	@Autowired
	private IAuthUserBiz authUserBiz;
	/**
	 * Used only by getVisTransactionByFilters; the other handlers that catch errors either print
	 * the stack trace or drop the exception.
	 */
	private static Logger logger = Logger.getLogger(VisAppController.class);

	/**
	 * Lists visitor levels filtered by module and level name, and attaches a visitor count to each
	 * one. Any exception, including a non-numeric pageNo or pageSize, is caught and turned into a
	 * 400 reply with the generic failure message.
	 */
	@RequestMapping(value = "/getVisLevels", method = RequestMethod.POST)
	public @ResponseBody String getVisLevels(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		JSONArray visLevelArray = new JSONArray();
		try {
			// A missing page number or size falls back to 1 and 20, so an empty body returns the
			// first 20 matching levels.
			int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo")).intValue()
					: 1;
			int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize"))
					.intValue() : 20;

			String levelName = Validator.isNotNull(message.get("levelName")) ? message.get("levelName") : "";
			String moduleName = Validator.isNotNull(message.get("moduleName")) ? message.get("moduleName") : "";

			List<VisLevel> visAllLevelList = visLevelBiz.getVisLevelsByLevelName(moduleName, levelName, pageNo,
					pageSize);
			for (VisLevel visLevel : visAllLevelList) {
				JSONObject visLevelObject = new JSONObject();
				visLevelObject.put("visLevelId", visLevel.getId());
				visLevelObject.put("visLevelName", visLevel.getLevelName());
				visLevelObject.put("visLevelModule", visLevel.getLevelModule());
				// Runs one count query per listed level, so a full page of 20 levels makes 20
				// extra service calls. The result is passed through Integer.valueOf before it is
				// stored.
				int totalCount = Integer.valueOf(visLevelBiz.getLevelVisitorCount(visLevel.getLevelModule(), (short) 0,
						visLevel.getModuleId(), (short) 1));
				visLevelObject.put("totalCount", totalCount);
				visLevelArray.put(visLevelObject);
			}
			retJson.put("ret", "OK");
			retJson.put("data", visLevelArray);
		} catch (Exception e) {
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${common_op_failed}"));
		}
		return retJson.toString();
	}

	/**
	 * Rejects a missing id, or an id that visLevelBiz cannot find, with a 400 "select an object"
	 * reply. Otherwise the whole response comes from delPersonByLevel.
	 */
	@RequestMapping(value = "/delVisLevel", method = RequestMethod.POST)
	public @ResponseBody String delVisLevel(@RequestBody VisLevel visLevel) {
		JSONObject retJson = new JSONObject();
		if (visLevel.getId() == null || visLevelBiz.get(visLevel.getId()) == null) {
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${common_prompt_selectObj}"));
			return retJson.toString();
		}

		if (Validator.isNotNull(visLevel.getId())) {
			retJson = visAppBiz.delPersonByLevel(visLevel.getId());
		}
		return retJson.toString();
	}

	/**
	 * Collects the ids of levels already bound to the "acc" module and passes them, together with
	 * the name filter, paging and the raw token, to the business layer. There is no try/catch
	 * here, so a non-numeric pageNo or pageSize escapes the handler as an exception.
	 */
	@RequestMapping(value = "/loadAccLevel", method = RequestMethod.POST)
	public @ResponseBody String loadAccLevel(@RequestBody Map<String, String> message) {

		List<Integer> visLevelIds = visLevelBiz.getLevelIdsByModuleName("acc");
		String levelName = message.get("levelName");

		int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo")).intValue() : 1;
		int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize"))
				.intValue() : 20;

		JSONArray accLevelArray = visAppBiz.loadAccLevel(visLevelIds, levelName, pageNo, pageSize,
				message.get("token"));
		JSONObject retJson = new JSONObject();
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", accLevelArray);
		return retJson.toString();
	}

	/**
	 * Same flow as loadAccLevel, but uses the "ele" module's level ids and loadEleLevel.
	 */
	@RequestMapping(value = "/loadEleLevel", method = RequestMethod.POST)
	public @ResponseBody String loadEleLevel(@RequestBody Map<String, String> message) {
		List<Integer> visLevelIds = visLevelBiz.getLevelIdsByModuleName("ele");
		String levelName = message.get("levelName");

		int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo")).intValue() : 1;
		int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize"))
				.intValue() : 20;

		JSONArray eleLevelArray = visAppBiz.loadEleLevel(visLevelIds, levelName, pageNo, pageSize,
				message.get("token"));
		JSONObject retJson = new JSONObject();
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", eleLevelArray);
		return retJson.toString();
	}

	/**
	 * Saves only when both levelIds and levelNames are non-blank. The reply is "OK" with the
	 * success text either way, so a caller cannot tell from it whether anything was stored.
	 */
	@RequestMapping(value = "/addAccLevel", method = RequestMethod.POST)
	public @ResponseBody String addAccLevel(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		String moduleName = "acc";
		if (StringUtils.isNotBlank(message.get("levelIds"))
				&& StringUtils.isNotBlank(message.get("levelNames"))) {
			visAppBiz.saveLevel(message, moduleName);
		}
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
		return retJson.toString();
	}

	/**
	 * Same as addAccLevel, but saves under the "ele" module.
	 */
	@RequestMapping(value = "/addEleLevel", method = RequestMethod.POST)
	public @ResponseBody String addEleLevel(@RequestBody Map<String, String> message) {

		JSONObject retJson = new JSONObject();
		String moduleName = "ele";
		if (StringUtils.isNotBlank(message.get("levelIds"))
				&& StringUtils.isNotBlank(message.get("levelNames"))) {
			visAppBiz.saveLevel(message, moduleName);
		}
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
		return retJson.toString();
	}

	/**
	 * The request body is not read. Any exception from the synchronisation is printed and reported
	 * as a 400 failure.
	 */
	@RequestMapping(value = "/synchronousLevel", method = RequestMethod.POST)
	public @ResponseBody String synchronousLevel(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		try {
			visLevelBiz.synchronousLevel();
			JSONObjectUtil.setToJson(retJson, "ret", "OK");
			JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
		} catch (Exception e) {
			e.printStackTrace();
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${common_op_failed}"));
		}
		return retJson.toString();
	}

	/**
	 * Requires levelId and returns 400 without it. The filter string is passed on unchanged and
	 * may be null.
	 */
	@RequestMapping(value = "/getLevelPersonByFilter", method = RequestMethod.POST)
	public @ResponseBody String getLevelPersonByFilter(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		JSONArray personArray = new JSONArray();
		String levelId = message.get("levelId");
		String filter = message.get("filter");
		int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo")).intValue() : 1;
		int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize"))
				.intValue() : 20;
		if (Validator.isNotNull(levelId)) {
			// Converts the one-based page into a zero-based row offset: pageNo 3 with pageSize 20
			// gives startNo 40.
			int startNo = (pageNo - 1) * pageSize;
			personArray = visAppBiz.getLevelPersonByFilter(levelId, filter, startNo, pageSize);
			JSONObjectUtil.setToJson(retJson, "ret", "OK");
			JSONObjectUtil.setToJson(retJson, "data", personArray);
		} else {
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${common_prompt_selectObj}"));
		}
		return retJson.toString();
	}

	/**
	 * The request body is ignored; the reply lists every certificate type the business layer
	 * returns.
	 */
	@RequestMapping(value = "/getAllCertType", method = RequestMethod.POST)
	public @ResponseBody String getAllCertType(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		JSONArray certTypeArray = new JSONArray();
		certTypeArray = visAppBiz.getAllCertType();
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", certTypeArray);
		return retJson.toString();
	}

	/**
	 * The token is decrypted and the user name is taken as the text before the first underscore,
	 * so a decrypted "admin_x" yields "admin". This runs even when empPin is given. With an
	 * empPin, the departments of that employee are returned; without one, the department tree for
	 * that user is returned.
	 */
	@RequestMapping(value = "/getDeptByVisitEmpPin", method = RequestMethod.POST)
	public @ResponseBody String getDeptByVisitEmpPin(@RequestBody Map<String, String> message) {
		String empPin = message.get("empPin");
		String token = EncrypAESUtil.decryptToString(message.get("token"));
		String userName = token.split("_")[0];
		AuthUser authUser = this.authUserBiz.findUniqueBy("username", userName);
		JSONObject retJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (Validator.isNotNull(empPin)) {
			jsonArray = visAppBiz.getDeptByVisitEmpPin(empPin);
		} else {
			jsonArray = persAppBiz.getDeptTree(authUser);
		}

		// An empty result from either source is a 400 reply, not an empty "OK" list.
		if (jsonArray.length() <= 0) {
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_app_visitedWithoutDept}"));
			return retJson.toString();
		}
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", jsonArray);
		return retJson.toString();
	}

	/**
	 * Creates or updates a reservation for the visitor identified by certificate type and number.
	 * The order is: visitor lookup and disabled check, loading the existing reservation when an id
	 * is given, overwriting the visitor fields, the business conflict check, then persisting the
	 * visitor before the reservation. The cert type is parsed with Short.parseShort outside any
	 * try block, so a missing or non-numeric visCertType fails the request with an exception.
	 */
	@RequestMapping(value = "/editVisReservation", method = RequestMethod.POST)
	public @ResponseBody String editVisReservation(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		String id = message.get("id");
		VisReservation visReservation = new VisReservation();
		short certType = Short.parseShort(message.get("visCertType"));
		String certNumber = message.get("visCertNumber");
		VisVisitor visitor = this.visVisitorBiz.findUniqueByProperties(new String[] { "certType",
				"certNumber" }, new Object[] { certType, certNumber });

		// A disabled visitor cannot be booked, whether the reservation is new or existing.
		if ((visitor != null) && (visitor.getDisabled().equals(true))) {
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_message_disabledEmp}"));
			return retJson.toString();
		}

		// An unknown certificate gets a new visitor with a pin built from the registration store's
		// counter. In the edit branch below, this object is replaced by the reservation's own
		// visitor, so the pin is not used there.
		if (visitor == null) {
			visitor = new VisVisitor();
			Long pinNo = this.visRegistrationStore.getVisitorPinCount();
			String pin = VisStringUtil.createVisitorPin(pinNo);
			visitor.setPin(pin);
		}

		if (Validator.isNotNull(id)) {
			visReservation = this.visReservationBiz.get(Integer.valueOf(id));
			// Only reservations still in the not-visited state may be edited; any other state
			// returns 400 before anything is changed.
			if (!VisConstUtil.RESERVATION_NO_VISITED.equals(visReservation.getIsVisited())) {
				JSONObjectUtil.setToJson(retJson, "ret", "400");
				JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_app_isEditByIsVisited}"));
				return retJson.toString();
			}

			// On edit, the visitor already linked to the reservation is reloaded. The fields below
			// then overwrite it, including its certificate type and number.
			visitor = this.visVisitorBiz.get(visReservation.getVisitor().getId());
			visReservation.setChangeOperator(message.get("userName"));
			visReservation.setChangeTime(new Date());
		} else {
			visReservation.setCreateOperator(message.get("userName"));
			visReservation.setCreateTime(new Date());
		}

		visitor.setName(message.get("visName"));
		visitor.setLastName(message.get("visLastName"));
		visitor.setCertNumber(certNumber);
		visitor.setCertType(certType);
		visitor.setCompany(message.get("visCompany"));
		visitor.setPhone(message.get("visPhone"));

		// The visit number joins the certificate number and type with "#": number "A123" and type
		// "2" give "A123#2".
		visReservation.setVisitNumber(message.get("visCertNumber") + "#" + message.get("visCertType"));
		visReservation.setVisitDate(DateUtils.stringToDate(message.get("visDate"),
				DateUtils.DateStyle.YYYY_MM_DD));

		visReservation.setVisitor(visitor);

		// The business check returns the JSON to send back and sets "flag". When "flag" is false,
		// that JSON is returned as is and nothing has been saved yet.
		retJson = this.visAppBiz.isReservationOrRegistion(visReservation, retJson);
		if (!(Boolean) JSONObjectUtil.getFromJson(retJson, "flag")) {
			return retJson.toString();
		}

		// A visitor who passes the check is stored as enabled.
		visitor.setDisabled(false);

		if (Validator.isNotNull(message.get("visitEmpId"))) {
			visReservation.setVisitEmpId(Integer.valueOf(message.get("visitEmpId")));
			visReservation.setVisitEmpName(message.get("visitEmpName"));
			visReservation.setVisitEmpLastName(message.get("visitEmpLastName"));
			visReservation.setVisitEmpPin(message.get("visitEmpPin"));
		}

		if (Validator.isNotNull(message.get("visitEmpDeptId"))) {
			visReservation.setVisitEmpDeptId(Integer.valueOf(message.get("visitEmpDeptId")));
			visReservation.setVisitEmpDeptName(message.get("visitEmpDeptName"));
		}

		visitor.setNameSpell(VisStringUtil.getNameSpell(visitor.getName()));
		// The merged instance replaces the local one, so the reservation below refers to the
		// persisted visitor.
		visitor = this.visVisitorBiz.merge(visitor);

		visReservation.setIsVisited(VisConstUtil.RESERVATION_NO_VISITED);
		visReservation.setVisitor(visitor);

		// The reason text is handed to saveNewReason before the reservation that uses it is
		// stored.
		this.visReasonBiz.saveNewReason(message.get("visReason"));

		visReservation.setVisitReason(message.get("visReason"));

		// A null id means this is a new reservation, and the create operator is set again for it.
		if (null == visReservation.getId()) {
			visReservation.setCreateOperator(message.get("userName"));
		}

		this.visReservationBiz.mergeReservation(visReservation);
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));

		// Publishing happens only when the reservation object still has no id after
		// mergeReservation, which is the create path.
		if (null == visReservation.getId()) {
			this.visPubBiz.pubReservationb(visitor, visReservation);
		}

		return retJson.toString();
	}

	/**
	 * Pages reservations by a filter string and an optional time range. Both times are parsed in
	 * the date-time style only when present. Each row reloads its visitor and looks up the
	 * certificate type name, which costs two extra service calls per reservation.
	 */
	@RequestMapping(value={"/getVisReservationByFilters"}, method={RequestMethod.POST})
	public  @ResponseBody String getVisReservationByFilters(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		List<VisReservation> visReservations = new ArrayList<>();
		JSONArray visReservationArray = new JSONArray();
		String visName = null;
		String visLastName = null;

		String filters = message.get("filters");
		Date startTime = Validator.isNotNull(message.get("startTime")) ? DateUtils.stringToDate(message.get("startTime"), DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS) : null;
		Date endTime = Validator.isNotNull(message.get("endTime")) ? DateUtils.stringToDate(message.get("endTime"), DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS) : null;
		int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo")).intValue() : 1;
		int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize")).intValue() : 20;

		visReservations = visReservationBiz.getVisReservationByFilters(filters, startTime, endTime, pageNo, pageSize);
		for (VisReservation visReservation : visReservations) {
			JSONObject object = new JSONObject();
			String empName = visReservation.getVisitEmpName();

			if (Validator.isNotNull(visReservation.getVisitor().getId())) {
				VisVisitor visVisitor = this.visVisitorBiz.get(visReservation.getVisitor().getId());

				visName = visVisitor.getName();
				visLastName = Validator.isNotNull(visVisitor.getLastName()) ? visVisitor.getLastName() : "";
			}

			// Outside zh_CN, last names are added, with an empty string when the employee's last
			// name is missing.
			if (!"zh_CN".equalsIgnoreCase(EnvironmentUtil.getInstallLanguage())) {
				JSONObjectUtil.setToJson(object, "visitEmpLastName", Validator.isNotNull(visReservation
						.getVisitEmpLastName()) ? visReservation.getVisitEmpLastName() : "");
				JSONObjectUtil.setToJson(object, "visLastName", visLastName);
			}

			JSONObjectUtil.setToJson(object, "id", visReservation.getId());
			JSONObjectUtil.setToJson(object, "visitEmpName", empName);
			JSONObjectUtil.setToJson(object, "visitEmpId", visReservation.getVisitEmpId());
			JSONObjectUtil.setToJson(object, "visitEmpPin", visReservation.getVisitEmpPin());
			JSONObjectUtil.setToJson(object, "visitEmpDeptName", visReservation.getVisitEmpDeptName());
			JSONObjectUtil.setToJson(object, "visitEmpDeptId", visReservation.getVisitEmpDeptId());
			JSONObjectUtil.setToJson(object, "visName", visName);
			JSONObjectUtil.setToJson(object, "visCertNumber", visReservation.getVisitor().getCertNumber());
			JSONObjectUtil.setToJson(object, "visPin", visReservation.getVisitor().getPin());

			short certTypeCode = visReservation.getVisitor().getCertType();
			JSONObjectUtil.setToJson(object, "visCertType", certTypeCode);
			// The short certificate code is widened to int for the certCode lookup. The type name
			// is added only when a matching type exists.
			BaseCertType certType = this.baseCertTypeBiz.findUniqueBy("certCode", (int) certTypeCode);

			if (certType != null) {
				JSONObjectUtil.setToJson(object, "visitorCertTypeName", certType.getCertName());
			}

			JSONObjectUtil.setToJson(object, "visPhone", visReservation.getVisitor().getPhone());
			JSONObjectUtil.setToJson(object, "visCompany", visReservation.getVisitor().getCompany());
			JSONObjectUtil.setToJson(object, "visReason", visReservation.getVisitReason());
			JSONObjectUtil.setToJson(object, "visDate", DateUtils.getDate(visReservation.getVisitDate(), DateUtils.DateStyle.YYYY_MM_DD));
			JSONObjectUtil.setToJson(object, "isVisited", visReservation.getIsVisited());

			visReservationArray.put(object);
		}

		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", visReservationArray);
		return retJson.toString();
	}

	/**
	 * Builds a query condition on transaction alias "e" and returns a page of transactions ordered
	 * by enter time, newest first. A non-empty filter takes precedence over the start and end
	 * times. "notExitToday" selects today's entries whose visitState is 0, "checkInToday" selects
	 * all of today's entries, and any other text is matched with LIKE against the names, the
	 * visited department and the reason. With no filter, the time range applies only when both
	 * ends are given; otherwise there is no extra condition.
	 */
	@RequestMapping(value={"/getVisTransactionByFilters"}, method={RequestMethod.POST})
	public  @ResponseBody String getVisTransactionByFilters(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		List<VisTransaction> visTransactions = new ArrayList<>();
		JSONArray visTransactionArray = new JSONArray();

		String filters = message.get("filters");
		String startTime = message.get("startTime");
		String endTime = message.get("endTime");
		int pageNo = Validator.isNotNull(message.get("pageNo")) ? Integer.valueOf(message.get("pageNo"))
				.intValue() : 1;
		int pageSize = Validator.isNotNull(message.get("pageSize")) ? Integer.valueOf(message.get("pageSize"))
				.intValue() : 20;

		String todayBeginTime = com.zk.base.util.BaseTimeUtil.getTodayBeginTimeString();
		String todayEndTime = com.zk.base.util.BaseTimeUtil.getTodayEndTimeString();
		// The configured driver class name chooses the dialect. A name containing "oracle"
		// compares enterTime through to_char; any other compares it directly. A missing property
		// makes contains throw, which the catch turns into a 400 reply.
		String driverClassName = PropertiesUtil.getValue("datasource.driverClassName");
		String conditional = null;
		String orderBy = " order by e.enterTime desc";

		// Zero-based offset: pageNo 2 with pageSize 20 starts at row 20.
		int start = (pageNo - 1) * pageSize;
		try {
			if (Validator.isNotNull(filters)) {
				String timeSql = "";
				if (driverClassName.contains("oracle"))
					timeSql = " and to_char(e.enterTime,'yyyy-mm-dd HH24:mi:ss') >='" + todayBeginTime
							+ "' and to_char(e.enterTime,'yyyy-mm-dd HH24:mi:ss') <='" + todayEndTime + "'";
				else {
					timeSql = " and e.enterTime >= '" + todayBeginTime + "' and e.enterTime <= '" + todayEndTime + "'";
				}

				if ("notExitToday".equals(filters)) {
					conditional = timeSql + " and e.visitState = " + 0 + "";
				} else if ("checkInToday".equals(filters)) {
					conditional = timeSql;
				} else {
					// quotes (and backslashes on MySQL) are escaped so the filter stays inside the string literal
					String likeFilter = escapeLiteral(filters, driverClassName);
					StringBuffer sb = new StringBuffer();
					sb.append("and (e.visEmpName like '%" + likeFilter + "%' or e.visitedEmpName like '%" + likeFilter
							+ "%' or e.visitedEmpDept like '%" + likeFilter + "%' or e.visitReason like '%" + likeFilter + "%'");

					if (!"zh_CN".equalsIgnoreCase(EnvironmentUtil.getInstallLanguage())) {
						sb.append(" or e.visEmpLastName like '%" + likeFilter + "%' or e.visitedEmpLastName like '%" + likeFilter
								+ "%'");
					}
					conditional = sb.toString() + ")";
				}
			} else if ((Validator.isNotNull(startTime))
					&& (Validator.isNotNull(endTime))) {
				// Client-supplied times are escaped the same way as the filter, because they are
				// also placed inside quoted literals.
				startTime = escapeLiteral(startTime, driverClassName);
				endTime = escapeLiteral(endTime, driverClassName);
				if (driverClassName.contains("oracle"))
					conditional = " and to_char(e.enterTime,'yyyy-mm-dd HH24:mi:ss') >='" + startTime.toString()
							+ "' and to_char(e.enterTime,'yyyy-mm-dd HH24:mi:ss') <='" + endTime.toString() + "'";
				else {
					conditional = " and e.enterTime >= '" + startTime.toString() + "' and e.enterTime <= '"
							+ endTime.toString() + "'";
				}
			}
			// The raw token, the offset, the ordering and the built condition are passed to
			// AuthPermUtil.findAllByUserPage. The condition is null when neither a filter nor a
			// full time range was given.
			visTransactions = AuthPermUtil.findAllByUserPage(VisTransaction.class, message.get("token"), null,
					start, pageSize, orderBy, conditional, null);

			for (VisTransaction visTransaction : visTransactions) {
				JSONObject object = new JSONObject();
				String visEmpName = visTransaction.getVisEmpName();
				String visitedEmpName = visTransaction.getVisitedEmpName();

				if (!"zh_CN".equalsIgnoreCase(EnvironmentUtil.getInstallLanguage())) {
					JSONObjectUtil.setToJson(object, "visEmpLastName",
							Validator.isNotNull(visTransaction.getVisEmpLastName()) ? visTransaction
									.getVisEmpLastName() : "");
					JSONObjectUtil.setToJson(object, "visitedEmpLastName",
							Validator.isNotNull(visTransaction.getVisitedEmpLastName()) ? visTransaction
									.getVisitedEmpLastName() : "");
				}

				JSONObjectUtil.setToJson(object, "id", visTransaction.getId());
				JSONObjectUtil.setToJson(object, "visReason", visTransaction.getVisitReason());
				JSONObjectUtil.setToJson(object, "visEmpName", visEmpName);
				JSONObjectUtil.setToJson(object, "visitedEmpName", visitedEmpName);
				JSONObjectUtil.setToJson(object, "visitedEmpPin", visTransaction.getVisitedEmpPin());
				JSONObjectUtil.setToJson(object, "visState", visTransaction.getVisitState());
				JSONObjectUtil.setToJson(object, "enterTime",
						DateUtils.getDate(visTransaction.getEnterTime(), DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS));
				JSONObjectUtil.setToJson(object, "exitTime",
						DateUtils.getDate(visTransaction.getExitTime(), DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS));

				visTransactionArray.put(object);
			}

			JSONObjectUtil.setToJson(retJson, "ret", "OK");
			JSONObjectUtil.setToJson(retJson, "data", visTransactionArray);
		} catch (Exception e) {
			logger.error("app getVisTransaction error", e);
			JSONObjectUtil.setToJson(retJson, "ret", "400");
			JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${common_op_failed}"));
		}

		return retJson.toString();
	}

	/**
	 * Makes a value fit inside a single-quoted SQL literal. Single quotes are doubled for every
	 * driver, so O'Neil becomes O''Neil. Backslashes are also doubled when the lower-cased driver
	 * name contains mysql or mariadb, so a\b becomes a\\b there. A null driver name gets only the
	 * quote doubling. The value itself must not be null; both callers check it first.
	 */
	private static String escapeLiteral(String value, String driverClassName) {
		String escaped = value;
		if (driverClassName != null) {
			String driver = driverClassName.toLowerCase();
			if (driver.contains("mysql") || driver.contains("mariadb")) {
				escaped = escaped.replace("\\", "\\\\");
			}
		}
		return escaped.replace("'", "''");
	}

	/**
	 * Returns the details of one transaction together with its visitor. The transaction's visEmpId
	 * is used as the visitor id. The reply is always "OK"; "data" is an empty object when the id
	 * is missing, the transaction has no visEmpId, or no such visitor exists.
	 */
	@RequestMapping(value={"/getVisTransactionById"}, method={RequestMethod.POST})
	public @ResponseBody String getVisTransactionById(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		VisTransaction visTransaction = new VisTransaction();
		JSONObject dataObj = new JSONObject();
		String visitorName = "";

		if (Validator.isNotNull(message.get("id"))) {
			visTransaction = this.visTransactionBiz.get(Integer.valueOf(message.get("id")));
			if (visTransaction.getVisEmpId() != null) {
				VisVisitor visVisitor = this.visVisitorBiz.get(visTransaction.getVisEmpId());
				if (visVisitor != null) {
					visitorName = visVisitor.getName();
					JSONObjectUtil.setToJson(dataObj, "enterTime", DateUtils.getDate(visTransaction.getEnterTime(),
							DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS));
					JSONObjectUtil.setToJson(dataObj, "exitTime", DateUtils.getDate(visTransaction.getExitTime(),
							DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS));
					JSONObjectUtil.setToJson(dataObj, "visState", visTransaction.getVisitState());
					if (!"zh_CN".equalsIgnoreCase(EnvironmentUtil.getInstallLanguage())) {
						JSONObjectUtil.setToJson(dataObj, "visitorLastName", visVisitor.getLastName());
						JSONObjectUtil.setToJson(dataObj, "visitedEmpLastName",
								visTransaction.getVisitedEmpLastName());
					}
					JSONObjectUtil.setToJson(dataObj, "visitedEmpName", visTransaction.getVisitedEmpName());
					JSONObjectUtil.setToJson(dataObj, "visitedEmpDept", visTransaction.getVisitedEmpDept());
					JSONObjectUtil.setToJson(dataObj, "visitorName", visitorName);
					JSONObjectUtil.setToJson(dataObj, "visitorCompany", visVisitor.getCompany());
					JSONObjectUtil.setToJson(dataObj, "visitorCertType", visVisitor.getCertType());
					// The visitor's certificate type is unboxed and widened to int for the
					// certCode lookup. The type name is added only when the lookup finds a match.
					BaseCertType certType = this.baseCertTypeBiz.findUniqueBy("certCode",
							(int) visVisitor.getCertType().shortValue());

					if (certType != null) {
						JSONObjectUtil.setToJson(dataObj, "visitorCertTypeName", certType.getCertName());
					}

					JSONObjectUtil.setToJson(dataObj, "visitorCertNumber", visVisitor.getCertNumber());
					JSONObjectUtil.setToJson(dataObj, "visitorPhone", visVisitor.getPhone());
					JSONObjectUtil.setToJson(dataObj, "visitorCertPhoto", visVisitor.getCertPhoto());
					JSONObjectUtil.setToJson(dataObj, "visitorEnterPhoto", visTransaction.getEnterPhoto());
					JSONObjectUtil.setToJson(dataObj, "visitorExitPhoto", visTransaction.getExitPhoto());
				}
			}
		}

		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", dataObj);
		return retJson.toString();
	}

	/**
	 * Deletes the one reservation whose id is given. A missing or non-numeric id makes
	 * Integer.valueOf throw before anything is deleted.
	 */
	@RequestMapping(value={"/delReservationByIds"}, method={RequestMethod.POST})
	public @ResponseBody String delReservationByIds(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		int id = Integer.valueOf(message.get("id"));
		this.visReservationBiz.deleteById(id);
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
		return retJson.toString();
	}

	/**
	 * Reads the visitor settings from the application properties. Properties.getProperty returns
	 * null for an absent key, so vis.isNeedIssueCard must exist for the equals check below.
	 */
	@RequestMapping(value={"/getVisParam"}, method={RequestMethod.POST})
	public @ResponseBody String getVisParam(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		JSONObject dataObject = new JSONObject();
		Properties appConfig = PropertiesUtil.getProperties();

		JSONObjectUtil.setToJson(dataObject, "receiver", appConfig.getProperty("vis.receiver"));
		// When both the issue-card and SC flags are "1", isNeedSC is sent as an empty string and
		// the FP and password flags are left out.
		if ((appConfig.getProperty("vis.isNeedIssueCard").equals("1"))
				&& (appConfig.getProperty("vis.isNeedSC").equals("1"))) {
			JSONObjectUtil.setToJson(dataObject, "isNeedIssueCard", appConfig.getProperty("vis.isNeedIssueCard"));
			JSONObjectUtil.setToJson(dataObject, "isNeedSC", "");
		} else {
			JSONObjectUtil.setToJson(dataObject, "isNeedIssueCard", appConfig.getProperty("vis.isNeedIssueCard"));
			JSONObjectUtil.setToJson(dataObject, "isNeedFP", appConfig.getProperty("vis.isNeedFP"));
			JSONObjectUtil.setToJson(dataObject, "isNeedPwd", appConfig.getProperty("vis.isNeedPwd"));
			JSONObjectUtil.setToJson(dataObject, "isNeedSC", appConfig.getProperty("vis.isNeedSC"));
		}

		JSONObjectUtil.setToJson(dataObject, "alertTimeHour", appConfig.getProperty("vis.alertTimeHour"));
		JSONObjectUtil.setToJson(dataObject, "alertTimeMinute", appConfig.getProperty("vis.alertTimeMinute"));
		JSONObjectUtil.setToJson(dataObject, "requiredVisitedEmp", appConfig.getProperty("vis.requiredVisitedEmp"));
		JSONObjectUtil.setToJson(dataObject, "requiredVisitedDept", appConfig.getProperty("vis.requiredVisitedDept"));

		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", dataObject);
		return retJson.toString();
	}

	/**
	 * Saves the visitor settings to the application properties and reschedules the mail trigger.
	 * setVisParam and getVisParam share these keys, and getVisParam reads them back.
	 */
	@RequestMapping(value={"/setVisParam"}, method={RequestMethod.POST})
	public @ResponseBody String setVisParam(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		String[] receiver = null;

		if (Validator.isNotNull(message.get("receiver"))) {
			receiver = message.get("receiver").split(",");
		}
		if (receiver != null) {
			// ArrayUtils.toString wraps the elements in braces, and the substring strips them:
			// "a,b" splits to [a, b], becomes "{a,b}", and is stored as "a,b".
			String receiverStr = org.apache.commons.lang.ArrayUtils.toString(receiver);
			receiverStr = receiverStr.substring(1, receiverStr.length() - 1);

			PropertiesUtil.setProperty("vis.receiver", receiverStr);
			this.visRegistrationStore.setReceiver(receiverStr);
		} else {
			PropertiesUtil.setProperty("vis.receiver", "");
			this.visRegistrationStore.delReceiver();
		}

		String sendMailHour = Validator.isNotNull(message.get("alertTimeHour")) ? message
				.get("alertTimeHour") : "15";
		String sendMailMinute = Validator.isNotNull(message.get("alertTimeMinute")) ? message
				.get("alertTimeMinute") : "30";

		// Builds a seconds-first cron expression from the minute and hour. The defaults 15 and 30
		// give "0 30 15 * * ?", which fires daily at 15:30.
		StringBuffer sendMailTime = new StringBuffer("0 ").append(sendMailMinute + " " + sendMailHour).append(" * * ?");
		PropertiesUtil.setProperty("vis.sendMailTime", sendMailTime.toString());

		PropertiesUtil.setProperty("vis.isNeedIssueCard",
				this.visAppBiz.getParameter(message.get("isNeedIssueCard")));
		PropertiesUtil.setProperty("vis.isNeedFP", this.visAppBiz.getParameter(message.get("isNeedFP")));
		PropertiesUtil.setProperty("vis.isNeedPwd", this.visAppBiz.getParameter(message.get("isNeedPwd")));
		PropertiesUtil.setProperty("vis.isNeedSC", this.visAppBiz.getParameter(message.get("isNeedSC")));
		PropertiesUtil.setProperty("vis.requiredVisitedEmp",
				this.visAppBiz.getParameter(message.get("requiredVisitedEmp")));
		PropertiesUtil.setProperty("vis.requiredVisitedDept",
				this.visAppBiz.getParameter(message.get("requiredVisitedDept")));

		PropertiesUtil.setProperty("vis.alertTimeHour", sendMailHour);
		PropertiesUtil.setProperty("vis.alertTimeMinute", sendMailMinute);

		// The trigger is reset with the same expression just written to vis.sendMailTime, so the
		// schedule matches the saved setting.
		this.visAppBiz.resetTrigger("visSendMailTime", sendMailTime.toString());

		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
		return retJson.toString();
	}

	/**
	 * Returns the fixed filter choices for a screen as code and name-key pairs. The visTransaction
	 * codes are the two special filters handled by getVisTransactionByFilters. An unknown type
	 * gives "OK" with an empty list, while a missing type returns "{}" with no "ret" at all.
	 */
	@RequestMapping(value={"/getCriteriaByType"}, method={RequestMethod.POST})
	public @ResponseBody String getCriteriaByType(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		String type = message.get("type");
		JSONObject dataJson1 = new JSONObject();
		JSONObject dataJson2 = new JSONObject();
		JSONObject dataJson3 = new JSONObject();
		if (Validator.isNotNull(type)) {
			if ("visLevel".equals(type)) {
				JSONObjectUtil.setToJson(dataJson1, "criteriaCore", "acc");
				JSONObjectUtil.setToJson(dataJson1, "criteriaName", "VIS_APP_ACCMODULE");
				JSONObjectUtil.setToJson(dataJson2, "criteriaCore", "ele");
				JSONObjectUtil.setToJson(dataJson2, "criteriaName", "VIS_APP_ELEMODULE");
				jsonArray.put(dataJson1);
				jsonArray.put(dataJson2);
			} else if ("visReservation".equals(type)) {
				JSONObjectUtil.setToJson(dataJson1, "criteriaCore", "hasVisited");
				JSONObjectUtil.setToJson(dataJson1, "criteriaName", "VIS_RESERVATION_HASVISITED");
				JSONObjectUtil.setToJson(dataJson2, "criteriaCore", "notVisited");
				JSONObjectUtil.setToJson(dataJson2, "criteriaName", "VIS_RESERVATION_NOTVISITED");
				JSONObjectUtil.setToJson(dataJson3, "criteriaCore", "waste");
				JSONObjectUtil.setToJson(dataJson3, "criteriaName", "VIS_RESERVATION_WASTE");
				jsonArray.put(dataJson1);
				jsonArray.put(dataJson2);
				jsonArray.put(dataJson3);
			} else if ("visTransaction".equals(type)) {
				JSONObjectUtil.setToJson(dataJson1, "criteriaCore", "notExitToday");
				JSONObjectUtil.setToJson(dataJson1, "criteriaName", "VIS_TITLE_NOTEXITTODAY");
				JSONObjectUtil.setToJson(dataJson2, "criteriaCore", "checkInToday");
				JSONObjectUtil.setToJson(dataJson2, "criteriaName", "VIS_TITLE_CHECKINTODAY");
				jsonArray.put(dataJson1);
				jsonArray.put(dataJson2);
			}

			JSONObjectUtil.setToJson(retJson, "ret", "OK");
			JSONObjectUtil.setToJson(retJson, "data", jsonArray);
		}
		return retJson.toString();
	}

	/**
	 * The body is required by the mapping but not read; every stored reason is returned.
	 */
	@RequestMapping(value={"/getVisReason"}, method={RequestMethod.POST})
	public @ResponseBody String getVisReason(@RequestBody(required=true) Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		List<VisReason> visReasons = this.visReasonBiz.getAll();
		JSONArray jsonArray = new JSONArray();

		for (VisReason visReason : visReasons) {
			JSONObject dataJson = new JSONObject();
			JSONObjectUtil.setToJson(dataJson, "reasonId", visReason.getId());
			JSONObjectUtil.setToJson(dataJson, "reasonCode", visReason.getCode());
			JSONObjectUtil.setToJson(dataJson, "reasonName", visReason.getName());

			jsonArray.put(dataJson);
		}
		JSONObjectUtil.setToJson(retJson, "ret", "OK");
		JSONObjectUtil.setToJson(retJson, "data", jsonArray);
		return retJson.toString();
	}

	/**
	 * Prefills visitor details from a certificate type and number. The type is parsed before the
	 * null check, so a missing visCertType throws rather than being skipped. On a match, the
	 * fields are placed at the top level without a "ret" key; no match returns "{}". A disabled
	 * visitor gets a 400 reply.
	 */
	@RequestMapping(value={"/getVisInfoByCertTypeAndCertNumber"}, method={RequestMethod.POST})
	public @ResponseBody String getVisInfoByCertTypeAndCertNumber(@RequestBody Map<String, String> message) {
		JSONObject retJson = new JSONObject();
		short certType = Short.parseShort(message.get("visCertType"));
		String certNumber = message.get("visCertNumber");

		if ((Validator.isNotNull(Short.valueOf(certType)))
				&& (Validator.isNotNull(certNumber))) {
			VisVisitor visitor = this.visVisitorBiz.findUniqueByProperties(new String[] { "certType",
					"certNumber" }, new Object[] { certType, certNumber });

			if (visitor != null) {
				if (visitor.getDisabled().equals(true)) {
					JSONObjectUtil.setToJson(retJson, "ret", "400");
					JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_message_disabledEmp}"));
					return retJson.toString();
				}
				JSONObjectUtil.setToJson(retJson, "visName", visitor.getName());
				if (!"zh_CN".equalsIgnoreCase(EnvironmentUtil.getInstallLanguage())) {
					JSONObjectUtil.setToJson(retJson, "visLastName", visitor.getLastName());
				}
				JSONObjectUtil.setToJson(retJson, "visCompany", visitor.getCompany());
				JSONObjectUtil.setToJson(retJson, "visPhone", visitor.getPhone());
			}
		}
		return retJson.toString();
	}
}
