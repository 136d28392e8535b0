/*
 * Keeps visit transaction records: it stamps the creator and changer on save and merge, removes
 * records together with their photos and linked persons, ends overdue visits on its own, mails a
 * daily HTML table of visits, and issues card numbers that no card uses yet. At startup three
 * @PostConstruct hooks fill the registration store with the next visit serial, the next visitor
 * pin and a two-month transaction count. That store, the registration biz and the DAO are shared
 * by most methods here. visitorCount on the registration biz is called after records are cleared
 * and before overdue visits are exited, and the read methods at the end pass straight through to
 * the DAO.
 */
package com.zk.vis.biz.impl;

import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.biz.IBaseSendMailBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.dao.IVisTransactionDao;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The bean is built eagerly, after the context utility and the property configurer, because its
 * startup hooks read properties and ask the application context about the environment.
 */
@Lazy(value = false)
@DependsOn(value = { "applicationContextUtil", "propertyConfigurer" })
@Service
public class VisTransactionBiz extends BaseBiz<VisTransaction, IVisTransactionDao> implements IVisTransactionBiz {

	@Autowired
	private IPersPersonBiz persPersonBiz;

	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;

	@Autowired
	private IVisVisitorBiz visVisitorBiz;

	@Autowired
	private IBaseSendMailBiz baseSendMailBiz;

	@Autowired
	private IVisRegistrationStore visRegistrationStore;

	@Autowired
	private IVisPubBiz visPubBiz;

	@Autowired
	private IBaseCertTypeBiz baseCertTypeBiz;

	@Autowired
	private IPersCardBiz persCardBiz;

	public final int MAX_SCAN_NUMBER = 999999999;
	// The properties are read once, when the bean is constructed.
	Properties appConfig = PropertiesUtil.getProperties();
	// The flag starts true only when vis.enableAutoExit is exactly "1". It is volatile so that a
	// change made through setEnableAutoExit is seen by whatever thread later calls
	// exitByValidEndTime.
	private volatile boolean enableAutoExit = "1".equals(appConfig.getProperty("vis.enableAutoExit"));

	@Override
	public VisTransaction merge(VisTransaction t) {
		// The operator name depends on the install language. zh_CN uses the given name alone, and
		// any other language joins the given and last name with a space. A blank given name falls
		// back to the login username. Any exception while reading the user leaves the name empty,
		// so the merge still goes ahead.
		String username = "";
		try {
			if (StringUtils.isNotBlank(AuthPermUtil.getCurrentUser().getName())) {
				if ("zh_CN".equals(EnvironmentUtil.getInstallLanguage())) {
					username = AuthPermUtil.getCurrentUser().getName();
				} else {
					username = AuthPermUtil.getCurrentUser().getName() + " " + AuthPermUtil.getCurrentUser().getLastName();
				}
			} else {
				username = AuthPermUtil.getUsername();
			}
		} catch (Exception e) {
			username = "";
		}
		// A new record gets creator and creation time. An existing one takes both from the stored
		// row, so the incoming values are ignored, and gets change stamps instead. The id must
		// therefore refer to a stored record.
		if (t.getId() == null) {
			t.setCreateOperator(username);
			t.setCreateTime(new Date());
		} else {
			VisTransaction oldt = this.get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(username);
			t.setChangeTime(new Date());
		}
		return super.merge(t);
	}

	@Override
	public void save(VisTransaction t) {
		if (t.getId() == null) {
			t.setCreateOperator(AuthPermUtil.getUsername());
			t.setCreateTime(new Date());
		} else {
			VisTransaction oldt = this.get(t.getId());
			t.setCreateOperator(oldt.getCreateOperator());
			t.setCreateTime(oldt.getCreateTime());
			t.setChangeOperator(AuthPermUtil.getUsername());
			t.setChangeTime(new Date());
		}
		super.save(t);
	}

	@PostConstruct
	public void initVisitSerialNumber() {
		// Runs only in a web environment. The DAO's highest stored visit number is turned into a
		// serial that the store hands out next, and the visitor counts are then refreshed.
		if (ApplicationContextUtil.isWebEnv()) {
			String visitNumber = dao.initVisitSerialNumber();
			String serial = VisStringUtil.getVisitSerial(visitNumber);
			visRegistrationStore.initVisitNumber(serial);
			visRegistrationBiz.visitorCount();
		}
	}

	@Override
	public void clearPerson(Integer[] idsArr) throws Exception {
		// For each record, the person whose pin equals the record's visEmpPin is collected for
		// deletion. The entry and exit photo files, keyed by visit number, are removed only when
		// the record holds a path for them.
		List<VisTransaction> visTransactions = dao.findIn(idsArr);
		List<String> persPersonIdList = new ArrayList<String>();
		for (VisTransaction visTransaction : visTransactions) {
			PersPerson persPerson = persPersonBiz.findUniqueBy("pin", visTransaction.getVisEmpPin());
			if (null != persPerson) {
				persPersonIdList.add(persPerson.getId().toString());
			}
			// delete files
			if (StringUtils.isNotBlank(visTransaction.getEnterPhoto()))
				VisConstUtil.Photo.ENTRYPHOTO.del(visTransaction.getVisitNumber());
			if (StringUtils.isNotBlank(visTransaction.getExitPhoto()))
				VisConstUtil.Photo.EXITPHOTO.del(visTransaction.getVisitNumber());
		}
		// All found persons are deleted in one call with their ids joined by commas, for example
		// "12,15". The call is skipped when none was found, and only then are the records deleted
		// and the counts refreshed.
		if (persPersonIdList.size() > 0) {
			String persPersonIds = StringUtils.join(persPersonIdList, ",");
			persPersonBiz.delRealById(persPersonIds);
		}
		this.deleteByIds(idsArr);
		visRegistrationBiz.visitorCount();
	}

	public void exitByStateAndValidEndTime() throws Exception {
		VisVisitor visitor = null;
		// Counts are refreshed before the overdue list is read.
		visRegistrationBiz.visitorCount();
		List<VisTransaction> visTransactionList = dao.getTransByStateAndValidEndTime();
		for (VisTransaction visTransaction : visTransactionList) {
			// deal with visitor disabled
			visitor = visVisitorBiz.findUniqueBy("pin", visTransaction.getVisEmpPin());
			if (visitor != null && visitor.getDisabled())
				continue;
			visRegistrationBiz.applyVisitorExit(visTransaction.getId(), null, null, null, visTransaction.getCarriedGoodsIn(), visTransaction.getVisRemark());
		}
	}

	@Override
	public void exitByValidEndTime() throws Exception {
		// Does nothing unless the flag is set, either from the property at construction or later
		// through setEnableAutoExit.
		if (enableAutoExit) {
			exitByStateAndValidEndTime();
		}
	}

	@Override
	public void setEnableAutoExit(boolean enableAutoExit) {
		this.enableAutoExit = enableAutoExit;
	}

	public void cleanUpDirtyData() {
		// Every person of type 1 is really deleted when isExist finds no transaction matching a
		// probe that holds that person's pin and visit state 0, the state that sendMail labels as
		// in.
		List<PersPerson> persPersons = persPersonBiz.findBy("personType", (short) 1);
		for (PersPerson persPerson : persPersons) {
			VisTransaction visTransaction = new VisTransaction();
			visTransaction.setVisEmpPin(persPerson.getPin());
			visTransaction.setVisitState(VisConstUtil.VIS_IN);
			if (!isExist(visTransaction)) {
				persPersonBiz.delRealById(persPerson.getId().toString());
			}
		}
	}

	@PostConstruct
	public void checkLicense() {
		// Counts the transactions matched by the DAO's last-two-months criteria and stores the
		// count as a string.
		Criteria c = dao.getLastTwoMonthTrans();
		long lastTwoMouthCount = visRegistrationBiz.getVisitorCount(c);
		visRegistrationStore.setTransactionCount(Long.toString(lastTwoMouthCount));
	}

	@Override
	public void sendMail() throws Exception {
		// The "autoClick" message is published before the mail is built, even when no mail ends up
		// being sent.
		visPubBiz.publish("autoClick");
		List<VisTransaction> visTransactionList = dao.getTodayTrans();

		StringBuffer visInfoBuffer = new StringBuffer();
		visInfoBuffer
				.append("<style>.sendMailTable{border-top:1px solid #999;border-left:1px solid #999}.sendMailTable th{background:#EEE;min-width:100px;}.sendMailTable th,td{border-bottom:1px solid #999;border-right:1px solid #999;padding:0px 5px}</style>");
		// Headers for zh_CN have twelve columns. Other languages have fourteen, adding the
		// visitor's and the visited person's last names after their names. The row cells below
		// follow the same order.
		if ("zh_CN".equals(EnvironmentUtil.getInstallLanguage())) {
			visInfoBuffer.append("<table class='sendMailTable' border='0' cellspacing='0' cellpadding='0' >" + "<th>" + PageUtil.i18n("${vis_emp_pin}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_cert_type}") + "</th>" + "<th>" + PageUtil.i18n("${vis_cert_number}") + "</th>" + "<th>" + PageUtil.i18n("${vis_common_name}")
					+ "</th>" + "<th>" + PageUtil.i18n("${vis_record_visitedName}") + "</th>" + "<th>" + PageUtil.i18n("${vis_leftMenu_reason}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_emp_status}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_enterTime}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_entrance}") + "</th>"
					+ "<th>" + PageUtil.i18n("${vis_emp_exitTime}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_exitPlace}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_common_carriedGoodsIn}") + "</th>");
		} else {
			visInfoBuffer.append("<table class='sendMailTable' border='0' cellspacing='0' cellpadding='0' >" + "<th>" + PageUtil.i18n("${vis_emp_pin}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_cert_type}") + "</th>" + "<th>" + PageUtil.i18n("${vis_cert_number}") + "</th>" + "<th>" + PageUtil.i18n("${vis_common_name}")
					+ "</th>" + "<th>" + PageUtil.i18n("${vis_export_lastname}") + "</th>" + "<th>" + PageUtil.i18n("${vis_record_visitedName}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_record_visitedLastName}") + "</th>" + "<th>" + PageUtil.i18n("${vis_leftMenu_reason}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_emp_status}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_enterTime}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_entrance}") + "</th>"
					+ "<th>" + PageUtil.i18n("${vis_emp_exitTime}") + "</th>" + "<th>" + PageUtil.i18n("${vis_emp_exitPlace}") + "</th>" + "<th>"
					+ PageUtil.i18n("${vis_common_carriedGoodsIn}") + "</th>");
		}
		for (VisTransaction visTransaction : visTransactionList) {
			// Each text field becomes an empty string when null and is HTML-escaped otherwise, so
			// stored values cannot change the mail markup. Dates are formatted but not escaped.
			String visEmpPin = (visTransaction.getVisEmpPin() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisEmpPin()) : "";
			String visEmpCertNumber = (visTransaction.getVisEmpCertNumber() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisEmpCertNumber()) : "";
			// The stored cert type is turned into an int and used to look up the cert type by
			// certCode. A null type or an unknown code gives an empty name, which is translated
			// and escaped further down.
			Integer certCode = (visTransaction.getVisEmpCertType() != null) ? Integer.parseInt(visTransaction.getVisEmpCertType().toString()) : null;
			BaseCertType baseCertType = (certCode != null) ? baseCertTypeBiz.findUniqueBy("certCode", certCode) : null;
			String visEmpCertType = (baseCertType != null) ? baseCertType.getCertName() : "";
			String visEmpName = (visTransaction.getVisEmpName() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisEmpName()) : "";
			String visietdEmpName = (visTransaction.getVisitedEmpName() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisitedEmpName()) : "";
			String visitReason = (visTransaction.getVisitReason() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisitReason()) : "";
			String visitState = "";
			// State 0 is shown as in, 1 as out, and any other value as error.
			if (visTransaction.getVisitState().shortValue() == VisConstUtil.VIS_IN)
				visitState = PageUtil.i18n("${vis_record_stateIn}");
			else if (visTransaction.getVisitState().shortValue() == VisConstUtil.VIS_OUT)
				visitState = PageUtil.i18n("${vis_record_stateOut}");
			else
				visitState = PageUtil.i18n("${vis_record_stateError}");
			String enterTime = (visTransaction.getEnterTime() != null) ? EnvironmentUtil.fmtLongDate(visTransaction.getEnterTime()) : "";
			String enterPlace = (visTransaction.getEnterPlace() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getEnterPlace()) : "";
			String exitTime = (visTransaction.getExitTime() != null) ? EnvironmentUtil.fmtLongDate(visTransaction.getExitTime()) : "";
			String exitPlace = (visTransaction.getExitPlace() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getExitPlace()) : "";
			String carriedGoodsIn = (visTransaction.getCarriedGoodsIn() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getCarriedGoodsIn()) : "";
			String visEmpLastName = (visTransaction.getVisEmpLastName() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisEmpLastName()) : "";
			String visitedEmpLastName = (visTransaction.getVisitedEmpLastName() != null) ? StringEscapeUtils.escapeHtml(visTransaction.getVisitedEmpLastName()) : "";
			if ("zh_CN".equals(EnvironmentUtil.getInstallLanguage())) {
				visEmpCertType = StringEscapeUtils.escapeHtml(PageUtil.i18n(visEmpCertType));
				visInfoBuffer.append("<tr>" + "<td>" + visEmpPin + "</td>" + "<td>" + visEmpCertType + "</td>" + "<td>" + visEmpCertNumber + "</td>" + "<td>" + visEmpName
						+ "</td>" + "<td>" + visietdEmpName + "</td>" + "<td>" + visitReason + "</td>" + "<td>" + visitState + "</td>" + "<td>" + enterTime + "</td>" + "<td>"
						+ enterPlace + "</td>" + "<td>" + exitTime + "</td>" + "<td>" + exitPlace + "</td>" + "<td>" + carriedGoodsIn + "</td>" + "</tr>");
			} else {
				visEmpCertType = StringEscapeUtils.escapeHtml(PageUtil.i18n(visEmpCertType));
				visInfoBuffer.append("<tr>" + "<td>" + visEmpPin + "</td>" + "<td>" + visEmpCertType + "</td>" + "<td>" + visEmpCertNumber + "</td>" + "<td>" + visEmpName
						+ "</td>" + "<td>" + visEmpLastName + "</td>" + "<td>" + visietdEmpName + "</td>" + "<td>" + visitedEmpLastName + "</td>" + "<td>" + visitReason + "</td>"
						+ "<td>" + visitState + "</td>" + "<td>" + enterTime + "</td>" + "<td>" + enterPlace + "</td>" + "<td>" + exitTime + "</td>" + "<td>" + exitPlace + "</td>"
						+ "<td>" + carriedGoodsIn + "</td>" + "</tr>");
			}

		}
		visInfoBuffer.append("</table>");
		// auto send mail
		String receiver = visRegistrationStore.getReceiver();
		// Mail goes out only when receivers are configured and there is at least one record for
		// today. The receivers are separated by commas, and one message is sent to each.
		if (StringUtils.isNotBlank(receiver) && visTransactionList.size() > 0) {
			String[] Receivers = receiver.split(",");
			for (String tempReceiver : Receivers) {
				String visInfoStr = PageUtil.i18n("${vis_email_call}") + StringEscapeUtils.escapeHtml(StringUtils.substringBefore(tempReceiver, "@")) + "<p>" + PageUtil.i18n("${vis_email_text}")
						+ "</p>" + visInfoBuffer.toString() + "<br/>" + PageUtil.i18n("${vis_email_ending}") + "<br/><br/>" + PageUtil.i18n("${vis_email_sender}") + "<br/><p>"
						+ EnvironmentUtil.fmtShortDate(new Date()) + "</p>";
				baseSendMailBiz.sendSampleHtmlMail(tempReceiver, PageUtil.i18n("${vis_common_visitorList}"), visInfoStr, new File[0]);
			}
		}
	}

	@Override
	public synchronized String getUniqCardNo() {
		String cardNo = VisStringUtil.createUniqCardNo();
		List<PersCard> tempPersCardList = persCardBiz.findBy("cardNo", cardNo);
		while (tempPersCardList.size() != 0) {
			cardNo = VisStringUtil.createUniqCardNo();
			tempPersCardList = persCardBiz.findBy("cardNo", cardNo);
		}
		return cardNo.replaceAll("^(0+)", "");
	}

	@PostConstruct
	public void initPinSerialNumber() {
		// The next visitor pin is seeded from the highest pin found among the transactions.
		String transactionMaxPin = dao.getTransactionMaxPin();
		visRegistrationStore.initVisitorPin(VisStringUtil.getPinSerial(transactionMaxPin));
	}

	@Override
	public List<VisTransaction> getTransByCertAndVisIn(String visEmpCertNumber, Short visEmpCertType) {
		return dao.getTransByCertAndVisIn(visEmpCertNumber, visEmpCertType);
	}

	@Override
	public List<VisTransaction> getTransByCertAndDayVisIn(String certNumber, Short certType, Date todayBeginTime, Date todayEndTime) {
		return dao.getTransByCertAndDayVisIn(certNumber, certType, todayBeginTime, todayEndTime);
	}

	@Override
	public List<VisTransaction> getToadyTransaction() {
		return dao.getToadyTransaction();
	}

	@Override
	public List<VisTransaction> getToadyTransactionVisIn() {
		return dao.getToadyTransactionVisIn();
	}

	@Override
	public Criteria getCriteriaExitCount() {
		return dao.getCriteriaExitCount();
	}

	@Override
	public Criteria getCriteriaNotExitCount() {
		return dao.getCriteriaNotExitCount();
	}

	@Override
	public Criteria getCriteriaTodayCount() {
		return dao.getCriteriaTodayCount();
	}

	@Override
	public Criteria getCriteriaLicenseCount() {
		return dao.getCriteriaLicenseCount();
	}

	@Override
	public List<VisTransaction> getLast5Trans(String certNumber, Short certType) {
		return dao.getLast5Trans(certNumber, certType);
	}

	@Override
	public List<Integer> getNotExitVisitor() {
		return dao.getNotExitVisitor();
	}

	@Override
	public List<Object[]> findTranactionByCreateTime(Date beginTime, Date endTime) {
		return dao.findTranactionByCreateTime(beginTime, endTime);
	}

	@Override
	public List<Object[]> findVisTopTenByTime(Date beginTime, Date endTime) {
		return dao.findVisTopTenByTime(beginTime, endTime);
	}

	@Override
	public List<Integer> getVisitorIdsByValidEndTimeBefore() {
		return dao.getVisitorIdsByValidEndTimeBefore();
	}

}
