/*
 * Persists visitor reservations and the visitors they hold, stamping create and change audit
 * fields on every save. Before writing, mergeVisReservation checks for conflicting registrations
 * or reservations on the same day, fills in defaults (department name, pin, name spelling) and,
 * when the park module runs in licence plate camera mode with a whitelist, pushes plate changes to
 * the park whitelist. Whitelist sync happens before anything is persisted, so a rejected plate
 * aborts the whole save. At startup, reservations returned by a state query are rewritten with a
 * new visit state.
 */
package com.zk.vis.biz.impl;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.BaseTimeUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.base.util.JSONObjectUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.DateUtils;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.bean.VisCarPlateDataBean;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.dao.IVisReservationDao;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.exception.CertNumberBlankException;
import com.zk.vis.exception.DisabledException;
import com.zk.vis.exception.VisitorReservatedException;
import com.zk.vis.exception.visitorRegisteringException;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisStringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisReservationBiz extends
		BaseBiz<VisReservation, IVisReservationDao> implements
		IVisReservationBiz { 
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IPersPersonBiz persPersonBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	private final Logger log = Logger.getLogger(VisReservationBiz.class);
	/**
	 * Compared against the park.runningMode property; whitelist sync only runs when the two are
	 * equal.
	 */
	private static final String LPR_CAMERA = "lprCamera";

	/**
	 * For a new record the current user and time become the creator; for an existing one the
	 * stored creator and create time are reloaded so a caller cannot overwrite them, and only the
	 * change fields are stamped.
	 */
	public VisReservation merge(VisReservation t) {
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisReservation oldt = this.get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		return super.merge(t);
	}

	/**
	 * Same audit stamping as merge, but delegates to the base save instead of merge.
	 */
	public void save(VisReservation t) {
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisReservation oldt = this.get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		super.save(t);
	}

	/**
	 * A blank certificate number fails fast. An unknown certificate yields an empty VisVisitor
	 * rather than null, so callers always get an object; a found but disabled visitor is rejected.
	 */
	public VisVisitor loadVisitorInfo(String certNumber, Short certType)
			throws Exception {
		if (StringUtils.isBlank(certNumber)) {
			throw new CertNumberBlankException();
		}
		VisVisitor visitor = this.visVisitorBiz.findUniqueByProperties(
				new String[] { "certNumber", "certType" }, new Object[] {
						certNumber, certType });
		if (null == visitor) {
			return new VisVisitor();
		}
		if (visitor.getDisabled())
			throw new DisabledException();
		return visitor;
	}

	/**
	 * Runs the duplicate check first so nothing is written or sent to the park whitelist when the
	 * visitor is already registered or booked that day.
	 */
	public void mergeVisReservation(VisReservation visReservation) {
		Properties appConfig = PropertiesUtil.getProperties();
		VisCarPlateDataBean carPlateDataBean = null;
		// 设置部门名称
		if (visReservation.getVisitEmpId() != null) {
			PersPerson persPerson = this.persPersonBiz
					.get(visReservation.getVisitEmpId());
			visReservation.setVisitEmpDeptName(persPerson.getDept().getName());
		}

		// 获取visitor 信息
		VisVisitor visitor = visReservation.getVisitor();

		// 判断是否预约 或者是登记 异常抛出
		this.isReservationOrRegistion(visReservation);

		// Saving through a reservation always re-enables the visitor.
		visitor.setDisabled(false);
		if (null != visReservation.getId()) {
			// 由于暂时无法编辑预约时 性别和pin码 故清空编辑存储的性别和Pin码. 取原值
			VisReservation oldVisReservation = this
					.get(visReservation.getId());
			VisVisitor oldVisitor = oldVisReservation.getVisitor();
			visitor.setGender(oldVisitor.getGender());
			visitor.setPin(oldVisitor.getPin());

			// Plate whitelist sync only applies with the park module installed, in camera mode,
			// with whitelist authorisation configured.
			if (AuthOperateUtil.isExistInSystemModule("park")) {
				if (LPR_CAMERA.equals(appConfig.getProperty("park.runningMode"))
						&& appConfig.getProperty("vis.carAuthorization")
								.equals("whiteList")) {
					// 看用户是否删除了车牌
					if (Validator.isNull(visitor.getCarPlate()) && Validator.isNotNull(oldVisitor.getCarPlate())) {
						carPlateDataBean = new VisCarPlateDataBean("del", "0", "",
								oldVisitor.getCarPlate(), visReservation
										.getVisitDate(), visReservation
										.getVisitDate(), visReservation
										.getCreateOperator());
					} else if (Validator.isNotNull(visitor.getCarPlate())
							&& (this.validateCarNumber(visitor.getCarPlate()) || !"zh_CN"
									.equals(EnvironmentUtil
											.getInstallLanguage()))) {
						if (Validator.isNull(oldVisitor.getCarPlate())) {
							// 新增白名单车牌信息
							carPlateDataBean = new VisCarPlateDataBean("add", "0", "",
									visitor.getCarPlate(), visReservation
											.getVisitDate(), visReservation
											.getVisitDate(), visReservation
											.getCreateOperator());
						} else if (!DateUtils.isSameDay(oldVisReservation
								.getVisitDate(), visReservation.getVisitDate())
								&& visitor.getCarPlate().equals(
										oldVisitor.getCarPlate())) {
							// 修改日期
							carPlateDataBean = new VisCarPlateDataBean("edit","0",
									oldVisitor.getCarPlate(), visitor
											.getCarPlate(), visReservation
											.getVisitDate(), visReservation
											.getVisitDate(), visReservation
											.getCreateOperator());
						} else {
							// Covers a changed plate, or the same plate on the same day; both send
							// an edit from the old plate to the new one.
							carPlateDataBean = new VisCarPlateDataBean("edit",
									"0", oldVisitor.getCarPlate(), visitor
											.getCarPlate(), visReservation
											.getVisitDate(), visReservation
											.getVisitDate(), visReservation
											.getCreateOperator());
						}
					}
					// carPlateDataBean stays null when neither plate is set or the new plate fails
					// validation, and sendCarPlateToWhite then returns 0, so the save continues
					// without a whitelist call.
					int ret = sendCarPlateToWhite(carPlateDataBean);
					if (ret == -1) {
						throw new ZKBusinessException(PageUtil
								.i18n("${vis_message_cannotSaveVis}"));
					}
				}
			}
		} else if (null != visitor.getId()) {
			// Known visitor on a new reservation: gender and pin are taken from the stored
			// visitor, not from the submitted data.
			VisVisitor oldVisitor = this.visVisitorBiz
					.get(visitor.getId());
			visitor.setGender(oldVisitor.getGender());
			visitor.setPin(oldVisitor.getPin());
		} else {
			// 增加访客Pin码原子操作.
			Long pinNo = visRegistrationStore.getVisitorPinCount();
			// Brand new visitor: the pin is built from a counter in the registration store, so
			// each new visitor draws a fresh counter value.
			String pin = VisStringUtil.createVisitorPin(pinNo);
			visitor.setPin(pin);
			if (AuthOperateUtil.isExistInSystemModule("park")) {
				if (LPR_CAMERA.equals(appConfig
						.getProperty("park.runningMode"))
						&& appConfig.getProperty("vis.carAuthorization")
								.equals("whiteList")
						&& Validator.isNotNull(visitor.getCarPlate())
						&& (this.validateCarNumber(visitor.getCarPlate()) || !"zh_CN"
								.equals(EnvironmentUtil.getInstallLanguage()))) {

					// New visitors can only add a plate, with the visit date as both start and end
					// of the whitelist window.
					carPlateDataBean = new VisCarPlateDataBean("add", "0", "", visitor
							.getCarPlate(), visReservation.getVisitDate(),
							visReservation.getVisitDate(), visReservation
									.getCreateOperator());
					int ret = sendCarPlateToWhite(carPlateDataBean);
					if (ret == -1) {
						throw new ZKBusinessException(PageUtil
								.i18n("${vis_message_cannotSaveVis}"));
					}
				}
			}
		}
		String name = visitor.getName();
		// The spelling of the name is recomputed on every save so it follows name edits.
		String spell = VisStringUtil.getNameSpell(name);
		visitor.setNameSpell(spell);
		// The merged visitor replaces the local one so the reservation references the persisted
		// instance.
		visitor = this.visVisitorBiz.merge(visitor);
		// 将预约状态设置欲1(未发生)
		visReservation.setIsVisited(VisConstUtil.RESERVATION_NO_VISITED);
		visReservation.setVisitor(visitor);
		this.merge(visReservation);
		// 如果预约时mergeVisReservation 发布消息
		if (null == visReservation.getId())
			this.visPubBiz.pubReservationb(visitor, visReservation);
	}

	/**
	 * Returns 0 without calling anything when the bean is null. Otherwise the bean is flattened
	 * into JSON, with dates in the system long date format and the current user as the operator
	 * when none is set, and passed by name to sendBlackWhiteFromVis on the parkBlackWhiteBiz bean;
	 * its Integer result is returned, and callers treat -1 as failure.
	 */
	public int sendCarPlateToWhite(VisCarPlateDataBean carPlateDataBean) {
		int ret = 0;
		if (carPlateDataBean != null) {
			JSONObject carPlateJson = new JSONObject();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					EnvironmentUtil.getSysLongDataFmt());
			JSONObjectUtil.setToJson(carPlateJson, "option", carPlateDataBean
					.getOption());
			JSONObjectUtil
					.setToJson(carPlateJson, "type", carPlateDataBean.getType());
			JSONObjectUtil.setToJson(carPlateJson, "oldLicense", carPlateDataBean
					.getOldLicense());
			JSONObjectUtil.setToJson(carPlateJson, "license", carPlateDataBean
					.getLicense());
			JSONObjectUtil.setToJson(carPlateJson, "fromTime",
					Validator.isNotNull(carPlateDataBean.getFromTime()) ? simpleDateFormat
							.format(carPlateDataBean.getFromTime())
							: null);
			JSONObjectUtil.setToJson(carPlateJson, "toTime",
					Validator.isNotNull(carPlateDataBean.getToTime()) ? simpleDateFormat
							.format(carPlateDataBean.getToTime())
							: null);
			JSONObjectUtil.setToJson(carPlateJson, "operator",
					Validator.isNotNull(carPlateDataBean.getOperator()) ? carPlateDataBean
							.getOperator()
							: AuthPermUtil.getUsername());
			ret = (Integer) InvokeUtil.invokeObjMethod("parkBlackWhiteBiz",
					"sendBlackWhiteFromVis",
					new Class[] { JSONObject.class },
					new Object[] { carPlateJson }, true);
		}
		return ret;
	}

	/**
	 * Splits the plate into its first character and the rest. The first must appear in the
	 * park.province property. The rest must be one uppercase letter followed by exactly five
	 * digits, underscores, uppercase letters or CJK characters. Example: "XB1234C" gives area "X"
	 * and rest "B1234C", which matches if park.province contains "X". Always false without the
	 * park module.
	 */
	public boolean validateCarNumber(String carPlate) {
		if (AuthOperateUtil.isExistInSystemModule("park")) {
			Properties appConfig = PropertiesUtil.getProperties();
			String carArea = carPlate.substring(0, 1);
			String carNumber = carPlate.substring(1, carPlate.length());
			String province = appConfig.getProperty("park.province");
			if (province.indexOf(carArea) == -1)
				return false;
			String pattenChar = "^[A-Z]{1}[0-9_A-Z\u4e00-\u9fa5]{5}$";
			Pattern pattern = Pattern.compile(pattenChar);
			Matcher mat = pattern.matcher(carNumber);
			if (!mat.matches())
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs once after the bean is built. Every reservation from getAllReservationByState is set to
	 * visit state "2" through merge, so each also gets change operator and time stamped.
	 */
	@PostConstruct
	public void updateVisReservation() throws Exception {
		List<VisReservation> visReservationList = dao
				.getAllReservationByState();
		for (VisReservation vr : visReservationList) {
			vr.setIsVisited(VisConstUtil.RESERVATION_FAIL);
			this.merge(vr);
		}
	}

	/**
	 * Checks are based on the calendar day of the visit date. An open registration for the
	 * certificate that day always fails. A new reservation fails if any reservation exists for the
	 * certificate that day, an edited one if any other reservation does.
	 */
	public void isReservationOrRegistion(VisReservation visReservation) {

		Integer reservationId = visReservation.getId();
		Short certType = visReservation.getVisitor().getCertType();
		String certNumber = visReservation.getVisitor().getCertNumber();
		Date visDate = visReservation.getVisitDate();
		Date todayBeginTime = BaseTimeUtil.getDayBeginTime(visDate);
		Date todayEndTime = BaseTimeUtil.getDayEndTime(visDate);

		// 判断是否是登记状态
		List<VisTransaction> VisTransactionList = this.visTransactionBiz
				.getTransByCertAndDayVisIn(certNumber, certType,
						todayBeginTime, todayEndTime);
		// 判断是否是预约状态
		List<VisReservation> visReservationList = dao
				.getReservationByCertAndVisitDate(certNumber, certType,
						todayBeginTime, todayEndTime);
		if (VisTransactionList.size() > 0) {
			throw new visitorRegisteringException();
		}
		// 当 id 为空且, 证件信息和开始时间 匹配, 则判断为己经预约过
		if (visReservationList.size() > 0 && reservationId == null) {
			throw new VisitorReservatedException();
		}
		// 当天有其他预约, 则判断为己经预约过
		if (reservationId != null && visReservationList.stream()
				.anyMatch(other -> !reservationId.equals(other.getId()))) {
			throw new VisitorReservatedException();
		}
	}

	/**
	 * Plain delegation to the DAO; also used inside isReservationOrRegistion with day start and
	 * end bounds.
	 */
	public List<VisReservation> getReservationByCertAndVisitDate(
			String certNumber, Short certType, Date todayBeginTime,
			Date todayEndTime) {
		return this.dao.getReservationByCertAndVisitDate(certNumber, certType,
				todayBeginTime, todayEndTime);
	}

	public Logger getLog() {
		return log;
	}

	/**
	 * Delegates to the DAO query for today's visitors.
	 */
	public List<VisReservation> getTodayVisitor() throws Exception {
		return this.dao.getTodayVisitor();
	}

	/**
	 * Returns only ids, straight from the DAO.
	 */
	public List<Integer> getVisIdsByVisitDateBefore() {
		return this.dao.getVisIdsByVisitDateBefore();
	}

	/**
	 * Filtering and paging are done entirely by the DAO query.
	 */
	public List<VisReservation> getVisReservationByFilters(String filters,
			Date startTime, Date endTime, int pageNo, int pageSize) {
		return this.dao.getVisReservationByFilters(filters, startTime, endTime,
				pageNo, pageSize);
	}

	/**
	 * Calls the base merge directly, skipping the audit stamping in this class's merge.
	 */
	public void mergeReservation(VisReservation visReservation) {
		super.merge(visReservation);
	}
	
	/**
	 * Delegates to the DAO; the state used for filtering is defined by the query.
	 */
	public List<VisReservation> getReservationByVisIdAndState(Integer visId){
		return this.dao.getReservationByVisIdAndState(visId);
	}

}
