/*
 * Implements the visitor API on top of the person, reservation, transaction, visitor, level and
 * place services. A pre-registration is identified by a visit number of the form certNum + "#" +
 * certType. Creating one first runs the duplicate check in isReservationOrRegistion and only then
 * persists the visitor and the reservation. Entry (add) first rejects a card number already used
 * by another certificate. It then picks up today's valid reservation and, unless vis.openExit is
 * set, exits the visitor's open transactions before registering the new entry. Exit closes every
 * transaction with visitState 0 for the given certificate.
 */
package com.zk.vis.api.biz.impl;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseTimeUtil;
import com.zk.common.dao.generic.support.Page;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.api.biz.IVisApiBiz;
import com.zk.vis.api.vo.ApiVisExit;
import com.zk.vis.api.vo.ApiVisRegistr;
import com.zk.vis.bean.VisLevelApiBean;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisPlaceBiz;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.dao.IVisReservationDao;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisPlace;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisCommonUtil;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VisApiBiz implements IVisApiBiz {

	@Autowired
	private IPersPersonBiz persPersonBiz;
	@Autowired
	private IVisReasonBiz visReasonBiz;
	@Autowired
	private IVisReservationBiz visReservationBiz;
	@Autowired
	private IVisTransactionBiz visTransactionBiz;
	@Autowired
	private IVisReservationDao visReservationDao;
	@Autowired
	private IVisVisitorBiz visVisitorBiz;
	@Autowired
	private IVisPubBiz visPubBiz;
	/**
	 * Shared counter source: getVisitorPinCount feeds new visitor pins and getVisitCount feeds
	 * visit numbers.
	 */
	@Autowired
	private IVisRegistrationStore visRegistrationStore;
	@Autowired
	private IVisLevelBiz visLevelBiz;
	@Autowired
	private IBaseCertTypeBiz baseCertTypeBiz;
	@Autowired
	private  IVisRegistrationBiz visRegistrationBiz;
	@Autowired
	private IVisPlaceBiz visPlaceBiz;
	
	@Override
	public String addVisitorReservation(String persPersonPin, String certType, String certNum
			,String visitEmpName, String visitEmpPhone, String company, String visitReason, Date visitDate) {
		// The result is either a localized message or the literal "SUCCESS"; callers compare
		// against that string.
		String str = "";
		// 第一步，判断员工pin是否存在
		PersPerson person = persPersonBiz.getPersonByPin(persPersonPin);
		if (Validator.isNull(person)) {
			str = PageUtil.i18n("${vis_api_visitPersonNull}");// 返回被访人员不存在的信息
			return str;
		}
		// 第二步，设置预登记
		VisReservation visReservation = new VisReservation();
		visReservation.setVisitEmpName(person.getName());
		if (Validator.isNotNull(person.getLastName())) {
			visReservation.setVisitEmpLastName(person.getLastName());	
		}else {
			visReservation.setVisitEmpLastName("");
		}
		
		visReservation.setVisitEmpId(person.getId());
		visReservation.setVisitEmpPin(persPersonPin);
		// The person must have a department, otherwise this dereference fails.
		visReservation.setVisitEmpDeptName(person.getDept().getName());
		visReservation.setVisitEmpDeptId(person.getDept().getId());
		// Visit number format, e.g. certNum "A123" with certType "2" gives "A123#2";
		// deleteVisitorReservation rebuilds the same key.
		visReservation.setVisitNumber(certNum + "#" + certType);
		visReservation.setVisitDate(visitDate);
		visReservation.setVisitReason(visitReason);
		// 设置访客属性
		VisVisitor vis = new VisVisitor();
		vis.setCertNumber(certNum);
		// The type string is parsed as an int and narrowed to short, so "2" becomes 2 and
		// non-numeric input throws NumberFormatException.
		vis.setCertType((short)Integer.parseInt(certType));
		vis.setName(visitEmpName);
		vis.setPhone(visitEmpPhone);
		vis.setCompany(company);
		visReservation.setVisitor(vis);
		// 第三步，判断该访客是否已预登记或已登记
		str = isReservationOrRegistion(visReservation);
		if (str.equals(PageUtil.i18n("${vis_message_registrationed}"))) {
			str = PageUtil.i18n("${vis_message_registrationed}");// 返回该访客已登记的信息
		} else if (str.equals(PageUtil.i18n("${vis_message_reservated}"))) {
			str = PageUtil.i18n("${vis_message_reservated}");// 返回该访客已预登记的信息
		} else {
			// The reason is saved before the reservation is merged.
			visReasonBiz.saveNewReason(visitReason);
			mergeVisReservation(visReservation);
			str = "SUCCESS";
		}
		return str;
	}

	@Override
	public String isReservationOrRegistion(VisReservation visReservation) {
		Integer reservationId = visReservation.getId();
		String visitNumber = visReservation.getVisitNumber();
		Short certType = visReservation.getVisitor().getCertType();
		String certNumber = visReservation.getVisitor().getCertNumber();
		String str = "";
		Date visDate = visReservation.getVisitDate();
		// 获取来访日期当天的起止时间
		Date todayBeginTime = BaseTimeUtil.getDayBeginTime(visDate);
		Date todayEndTime = BaseTimeUtil.getDayEndTime(visDate);
		// 用访客证件号证件类型和来访当天时间查询交易表(未离场)
		List<VisTransaction> VisTransactionList = visTransactionBiz
				.getTransByCertAndDayVisIn(certNumber, certType, todayBeginTime, todayEndTime);
		// 用访客证件号证件类型和来访当天时间查询预约登记表
		List<VisReservation> visReservationList  = visReservationDao.getReservationByCertAndVisitDate(certNumber,
				certType, todayBeginTime, todayEndTime);
		// 是否存在重复登记信息（不包括自己）
		List<VisReservation> visReservationByDate = visReservationBiz
				.findBy(new String[] { "visitNumber", "visitDate" },
						new Object[] { visitNumber, visDate });
		// 判断该访客是否已登记
		if (VisTransactionList.size() > 0) {
			str = PageUtil.i18n("${vis_message_registrationed}");// 返回已登记信息
		}
		// 判断该访客是否已申请预登记
		if (visReservationList.size() > 0 && reservationId == null) {
			str = PageUtil.i18n("${vis_message_reservated}");// 返回已预登记信息
		}else if (reservationId != null && visReservationByDate.size()>0 && !reservationId.equals(visReservationByDate.get(0).getId())) {
				str = PageUtil.i18n("${vis_message_reservated}");// 返回已预登记信息
		}
		// Returns "" when the visitor is neither registered nor pre-registered that day.
		return str;
	}

	
	@Override
	public String deleteVisitorReservation(String certType, String certNum, Date date) {
		String str = "";
		// 访客编号由证件号码和证件类型以'#'拼接
		String visitNumber = certNum + "#" + certType;
		// The date must equal the stored visitDate of the reservation for it to be found.
		VisReservation visReservation = visReservationBiz.findUniqueByProperties(new String[] { "visitNumber", "visitDate" },
						new Object[] { visitNumber, date });
		if (Validator.isNull(visReservation)) {
			str = PageUtil.i18n("${vis_api_reservationNull}");// 返回预登记不存在的信息
			return str;
		}
		// Only the matched reservation row is deleted through this call.
		visReservationBiz.deleteById(visReservation.getId());
		str = "SUCCESS";
		return str;
	}

	@Override
	public  List<VisLevelApiBean> getVisLevelList(Integer pageNo, Integer pageSize) {
		// An empty criterion array pages over all levels with no filtering.
		Page page = visLevelBiz.pagedQuery(pageNo, pageSize, new Criterion[] {});
		// Unchecked cast: the page result is assumed to hold VisLevel entities.
		List<VisLevel> visLevels = (List<VisLevel>) page.getResult();
		List<VisLevelApiBean> apiVisLevelList = new ArrayList<>();
		for (VisLevel visLevel : visLevels) {
			// Each entity is converted to its API bean, keeping the page's order.
			apiVisLevelList.add(VisLevelApiBean.createApiEleLevel(visLevel));
		}
		return apiVisLevelList;
	}

	

	@Override
	public String isExistCertType( String certType, String certNum) {
		String str = "SUCCESS"; // 成功码
		// 找到证件类型的配置表
		List<BaseCertType> baseCertTypeList = baseCertTypeBiz.loadCertType("vis");
		// 收集已配置的证件类型
		List<Integer> listCertType = new ArrayList<>();
		for (BaseCertType baseCertType : baseCertTypeList) {
			listCertType.add(baseCertType.getCertCode());
		}
		// 判断证件类型是否存在
		if (!listCertType.contains(Integer.parseInt(certType))) {
			str = PageUtil.i18n("${vis_api_certTypeNotExist}");
		}
		// 判断证件类型是否是身份证，如果是身份证则判断身份证的信息是否正确
		if ("2".equals(certType) && "SUCCESS".equals(str)) {
			str = VisCommonUtil.checkCertType(certNum);
		}
		return str;
	}

	/**
	 * Persists a reservation already built by addVisitorReservation. It reuses an existing visitor
	 * with the same certificate number and type, otherwise it saves the new one.
	 */
	public void mergeVisReservation(VisReservation visReservation) {
		// 第一步，设置访客属性
		VisVisitor visitor = visReservation.getVisitor();
		visitor.setDisabled(false);
		// 第二步，设置访客PIN
		Long pinNo = visRegistrationStore.getVisitorPinCount();
		String pin = VisStringUtil.createVisitorPin(pinNo);
		visReservation.getVisitor().setPin(pin);
		visReservation.getVisitor().setNameSpell(
				VisStringUtil.getNameSpell(visitor.getName()));
		// 第三步，设置预登记状态
		visReservation.setIsVisited(VisConstUtil.RESERVATION_NO_VISITED); // 默认已经预登记
		// 第四步，判断人员是否存在
		VisVisitor vis = visVisitorBiz.findUniqueByProperties(new String[] {
				"certNumber", "certType" }, new Object[] {
				visitor.getCertNumber(), visitor.getCertType() });
		if (Validator.isNull(vis)) {
			vis = visVisitorBiz.merge(visitor);
		} else {
			// An existing visitor gets only name, phone and company refreshed from the request.
			vis.setName(visitor.getName());
			vis.setPhone(visitor.getPhone());
			vis.setCompany(visitor.getCompany());
			vis = visVisitorBiz.merge(vis);
		}
		visReservation.setVisitor(vis);
		// 第五步，保存预登记并发布
		visReservationBiz.merge(visReservation);
		if (null == visReservation.getId()) {
			visPubBiz.pubReservationb(visitor, visReservation);
		}
	}

	@Override
	public int add(ApiVisRegistr apiVisRegistr) throws ZKBusinessException,
			Exception {
		// A blank vis.openExit enables the automatic exit of the visitor's open transactions
		// further down.
		Properties appConfig = PropertiesUtil.getProperties();
		String openExit = appConfig.getProperty("vis.openExit");
		// Returns 0 on success and -23 when the card number is held by a transaction with a
		// different certificate (another type or number). Preconditions: the host pin must match a person
		// with a department, and the place with id 1 must exist.
		VisVisitor visVisitor = visVisitorBiz.findUniqueByProperties(new String[]{"certType","certNumber"},
				new Object[]{apiVisRegistr.getCertType(),apiVisRegistr.getCertNum()});
		VisTransaction visTransaction = new VisTransaction();
		// 设置访客的部分信息
		if (Validator.isNull(visVisitor)) {
			// An unknown certificate gets a new, not yet persisted visitor; its null id later
			// skips the automatic exit step.
			visVisitor = new VisVisitor();
			visVisitor.setCertType(apiVisRegistr.getCertType());
			visVisitor.setCertNumber(apiVisRegistr.getCertNum());
		}
		visVisitor.setCompany(apiVisRegistr.getCompany());
		visVisitor.setPhone(apiVisRegistr.getVisitEmpPhone());
		visVisitor.setName(apiVisRegistr.getVisEmpName());
		visVisitor.setDisabled(false);
		// 保存登记信息
		visTransaction.setVisEmpCertNumber(apiVisRegistr.getCertNum());
		visTransaction.setVisEmpName(apiVisRegistr.getVisEmpName());
		visTransaction.setVisEmpLastName("");
		visTransaction.setVisCompany(apiVisRegistr.getCompany());
		visTransaction.setVisEmpCertType(apiVisRegistr.getCertType());
		visTransaction.setVisitReason(apiVisRegistr.getVisitReason());
		// 以下为API特有属性
		visTransaction.setCardNo(apiVisRegistr.getCardNo());
		visTransaction.setVisitorCount(apiVisRegistr.getVisitorCount());
		// 获取被访人员的部分信息
		PersPerson persPerson = persPersonBiz.findUniqueByProperty("pin", apiVisRegistr.getPersPersonPin());
		visTransaction.setVisitedEmpName(persPerson.getName());
		visTransaction.setVisitedEmpLastName(persPerson.getLastName());
		visTransaction.setVisitedEmpDept(persPerson.getDept().getName());
		visTransaction.setVisitedEmpDeptId(persPerson.getDept().getId());
		visTransaction.setVisitedEmpId(persPerson.getId());
		visTransaction.setVisitedEmpPin(persPerson.getPin());
		// 获取开始、结束时间
		visTransaction.setValidStartTime(apiVisRegistr.getStartTime());
		visTransaction.setValidEndTime(apiVisRegistr.getEndTime());
		// 以下为需判断的属性
		visTransaction.setLevelIds(apiVisRegistr.getVisLevels());
		// The entry place is always taken from the place with id 1.
		VisPlace visPlace=visPlaceBiz.findUniqueByProperty("id", 1);
		visTransaction.setEnterPlace(visPlace.getName());
		visTransaction.setAreaName(PageUtil.i18n("${vis_common_zoneName}"));
		// 卡号已被其他访客使用时返回错误码
		List<VisTransaction> visTransactionLists = visTransactionBiz.getAll();
		for(VisTransaction existingTransaction:visTransactionLists){
			 if(StringUtils.isNotBlank(apiVisRegistr.getCardNo()) && apiVisRegistr.getCardNo().equals(existingTransaction.getCardNo())
					&& (!apiVisRegistr.getCertType().equals(existingTransaction.getVisEmpCertType())
					|| !apiVisRegistr.getCertNum().equals(existingTransaction.getVisEmpCertNumber()))){
				return VisConstUtil.API_VISITOR_CARDNOUSED;
			}
		}
		// 若未生成访问编号则生成
		if (StringUtils.isBlank(visTransaction.getVisitNumber())) {
			// Visit numbers come from the shared store counter and are formatted by VisStringUtil.
			Long visitNumber = visRegistrationStore.getVisitCount();
			String serialNo = VisStringUtil.createVisitNumber(visitNumber);
			visTransaction.setVisitNumber(serialNo);
		}
		// 下列参数忽略
		boolean employeeIsChange = false;
		String headPortrait = "";
		String capturePhoto = "";
		String goodsPhoto = "";
		String reservationId = "";
		String fingerIds = null;
		String fingerTemplates = null;
		String captureCertPhotoCert = "";
		String captureCertPhotoSignature = "";
		String captureCertPhotoBusinessCard = "";
		boolean visitorState = true;

		List<VisReservation> visReservationList = visReservationBiz
				.findBy(
						new String[] { "visitor.certNumber", "visitor.certType" },
						new Object[] { apiVisRegistr.getCertNum(), apiVisRegistr.getCertType() });
		// When several reservations are valid today, the last one in the list supplies
		// reservationId.
		for (VisReservation visReservation : visReservationList) {
			if (!isInvalidReservation(visReservation)) {
				reservationId = visReservation.getId() + "";
			}
		}
		if (StringUtils.isNotBlank(reservationId)) {
			VisReservation visResevation = visReservationBiz
					.get(Integer.valueOf(reservationId));
			// A host name differing from the reservation's visitEmpName marks the employee as
			// changed.
			if (StringUtils.isNotBlank(visResevation.getVisitEmpName())) {
				employeeIsChange = !StringUtils.equals(persPerson.getName(),
						visResevation.getVisitEmpName());
			}
			// 根据访客事由是否通过判断，若没通过则凭预约登记不能进入
			employeeIsChange = employeeIsChange
					|| visResevation.getIsVisited().equals(VisConstUtil.RESERVATION_FAIL)?  true : false;
		}
		// With openExit blank, a returning visitor's still-open transactions are exited first, so
		// the new entry does not overlap them.
		if (visTransaction.getId() == null && StringUtils.isBlank(openExit)) {
			// 当visitor找到不为空的时候进行自动离场操作,反之，不需要离场操作，并且跳过离场步骤
			if (visVisitor.getId() != null) {
				VisVisitor visitor = null;
				visRegistrationBiz.visitorCount();
				List<VisTransaction> visTransactionList = visTransactionBiz.getTransByCertAndVisIn(
						apiVisRegistr.getCertNum(), apiVisRegistr.getCertType());
				for (VisTransaction visTrans : visTransactionList) {
					visitor = visVisitorBiz.findUniqueBy("pin",
							visTrans.getVisEmpPin());
					// Transactions whose visitor is disabled are left open.
					if (visitor != null && visitor.getDisabled()) {
						// 离场时，对应访客被禁用了，不需要自动离场处理
						continue;
					}
					visRegistrationBiz.applyVisitorExit(visTrans.getId(),
							visTrans.getEnterPhoto(),
							visTrans.getExitGoodsPhoto(),
							visTrans.getEnterPlace(),
							visTrans.getCarriedGoodsIn(),
							visTrans.getVisRemark());
				}
			}
		}
		if (visitorState) {
			List<VisLevel> visLevelList = new ArrayList<>();
			// 处理访客级别：若传值有则按传入的级别ID查询
			if (StringUtils.isNotBlank(apiVisRegistr.getVisLevels())) {
				// Level ids come as a comma list, e.g. "3,5" gives [3, 5]. Spaces or empty items
				// make Integer.valueOf throw before anything is registered.
				List<String> idStringList = Arrays.asList(apiVisRegistr.getVisLevels().split(","));
				List<Integer> idList = new ArrayList<>();
				for (String id : idStringList) {
					idList.add(Integer.valueOf(id));
				}
				visLevelList = visLevelBiz.findIn("id",
						idList);
			}
			Map<String, String> attrMap = new HashMap<String, String>();
			attrMap = null;
			// The entry itself, with the optional reservation and levels, is recorded here.
			visRegistrationBiz.applyVisitorEntry(visTransaction,
						employeeIsChange, visVisitor,
						headPortrait, capturePhoto, goodsPhoto,
						reservationId, visLevelList,
						fingerIds, fingerTemplates,
						captureCertPhotoCert,
						captureCertPhotoSignature,
						captureCertPhotoBusinessCard, openExit,
						attrMap);
		} 
		return 0;
	}

	@Override
	public int exit(ApiVisExit apiVisExit) throws NumberFormatException,
			Exception {
		// -256 is returned when no transaction is exited; -257 when Validator.isNull rejects the
		// lookup result; 1 after at least one exit.
		int ret = VisConstUtil.API_EXIT_NotRegistr;
		String visTransactionId = "";
		// visitState 0 selects the transactions of this certificate that are still open.
		List<VisTransaction> visTransactionList = visTransactionBiz.findBy(new String[]{"visEmpCertType","visEmpCertNumber","visitState"}, 
				new Object[]{apiVisExit.getCertType(),apiVisExit.getCertNum(),VisConstUtil.VIS_IN});
		if(Validator.isNull(visTransactionList)){
			// 证件不存在的信息
			ret = VisConstUtil.API_EXIT_NOTEXIST;
		}else{
			for(VisTransaction visTransaction : visTransactionList){
				// The id is kept as a string and parsed back for applyVisitorExit, so each pass
				// exits the transaction it read.
				visTransactionId = visTransaction.getId().toString();
				String carriedGoods = visTransaction.getCarriedGoodsOut();
				String remark = visTransaction.getVisRemark();
				String exitPhoto = visTransaction.getExitPhoto();
				String exitGoodsPhoto = visTransaction.getExitGoodsPhoto();
				String exitPlace = null;
				if (StringUtils.isNotBlank(visTransaction.getExitPlace())) {
					 // A stored exitPlace is treated as a numeric place id; without one, the place
					 // with id 1 is used.
					 VisPlace visPlace = visPlaceBiz.get(Integer.parseInt(visTransaction.getExitPlace()));
					 exitPlace = visPlace.getName();
				}else{
					 VisPlace visPlace = visPlaceBiz.findUniqueByProperty("id", 1);
					 exitPlace = visPlace.getName();
				}
				
				// The visitor is found by certificate number only and must exist, otherwise
				// visitor.getId() fails.
				VisVisitor visitor = visVisitorBiz
						.findUniqueByProperty("certNumber", apiVisExit.getCertNum());			
				Map<String, String> attrMap = new HashMap<String, String>();
				if ((attrMap != null) && (visitor.getId() != null)) {
					visRegistrationBiz.updateVisAttrValues(visitor, attrMap);
				}
				// 手动离场，无需判断
				visRegistrationBiz.applyVisitorExit(Integer.parseInt(visTransactionId), exitPhoto, exitGoodsPhoto,
						 exitPlace , carriedGoods, remark);
				ret = 1;
			}			
		}
		return ret;
	}
	
	/**
	 * 判断预约登记记录是否有效.
	 * <p>
	 * 以下情况视为无效：
	 * <ul>
	 * <li>visReservation.visitDate != 当天</li>
	 * <li>0-预登记</li>
	 * <li>2-审批未通过
	 * </ul>
	 * </p>
	 * 
	 * @param visReservation
	 * @return true无效，false有效
	 */
	private boolean isInvalidReservation(
			final VisReservation visReservation) {
		// Today is compared against the reservation's visitDate, so only same-day reservations can
		// be used at entry.
		boolean notToday = BaseTimeUtil.timeIsNotToday(visReservation.getVisitDate());
		boolean hasVisited = StringUtils.equals(visReservation
				.getIsVisited().toString(), VisConstUtil.RESERVATION_VISITED);
		boolean hasFailed = StringUtils.equals(visReservation
				.getIsVisited().toString(), VisConstUtil.RESERVATION_FAIL);
		return (notToday || hasVisited || hasFailed);
	}

}
