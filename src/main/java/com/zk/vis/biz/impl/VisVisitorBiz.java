/*
 * Manages visitor records. It stamps creator and changer data on every save or merge, and it
 * deletes visitors only when they have no visit-state-0 transaction and no reservation from the
 * reservation service lookup. Enabling or disabling a visitor saves the flag, sends the car plate
 * to the reservation service's white-list call, and rewrites the matching person record with card,
 * fingerprint and validity data from the visitor's visit-state-0 transaction. After construction,
 * the stored pin seeds the registration store's pin counter. A cleanup routine sends delete
 * requests for the plates of visitor ids gathered from the transaction and reservation services.
 */
package com.zk.vis.biz.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.zk.auth.util.AuthConstUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.util.BaseTimeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersBioTemplateBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersBioTemplate;
import com.zk.pers.entity.PersPerson;
import com.zk.vis.bean.VisCarPlateDataBean;
import com.zk.vis.biz.IVisAttributeValueBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.biz.IVisVisitorBiz;
import com.zk.vis.dao.IVisVisitorDao;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;
import com.zk.vis.util.VisConstUtil;
import com.zk.vis.util.VisPersUtil;
import com.zk.vis.util.VisStringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * VisVisitor业务
 */
@Service
@Lazy(false)
public class VisVisitorBiz extends BaseBiz<VisVisitor, IVisVisitorDao> implements IVisVisitorBiz {
    @Autowired
    private IPersPersonBiz persPersonBiz;
    @Autowired
    private IVisTransactionBiz visTransactionBiz;
    @Autowired
    private IVisRegistrationStore visRegistrationStore;
    @Autowired
    private IVisReservationBiz visReservationBiz;
    @Autowired
    private IPersBioTemplateBiz persBioTemplateBiz;
    @Autowired
    private IVisAttributeValueBiz visAttributeValueBiz;

    private final Logger log = Logger.getLogger(VisVisitorBiz.class);

    
    /**
     * A null id means a new entity, which gets the current user and time as creator. An existing
     * entity copies its creator fields from the stored row, so a caller cannot overwrite creation
     * data, and it gets the current user and time as changer.
     */
    @Override
    public VisVisitor merge(VisVisitor t) {
        if (t.getId() == null) {
            t.setCreateOperator(AuthPermUtil.getUsername());
            t.setCreateTime(new Date());
        } else {
            VisVisitor oldt = get(t.getId());
            t.setCreateOperator(oldt.getCreateOperator());
            t.setCreateTime(oldt.getCreateTime());
            t.setChangeOperator(AuthPermUtil.getUsername());
            t.setChangeTime(new Date());
        }

        return super.merge(t);
    }

    /**
     * Same stamping rules as merge, applied before super.save.
     */
    @Override
    public void save(VisVisitor t) {
        if (t.getId() == null) {
            t.setCreateOperator(AuthPermUtil.getUsername());
            t.setCreateTime(new Date());
        } else {
            VisVisitor oldt = get(t.getId());
            t.setCreateOperator(oldt.getCreateOperator());
            t.setCreateTime(oldt.getCreateTime());
            t.setChangeOperator(AuthPermUtil.getUsername());
            t.setChangeTime(new Date());
        }

        super.save(t);
    }

    /**
     * Processes a comma-separated id list and returns the pins of visitors it could not delete.
     */
    @Override
    public String delVisitor(String visitorIds) {
        // Tokens must be plain integers with no spaces, because Integer.parseInt throws
        // NumberFormatException on input such as " 7" from "3, 7".
        String[] ids = visitorIds.split(",");
        String visEmpPin = "";
        for (String visitorId : ids) {
            List<VisTransaction> visTransactionList = visTransactionBiz.findBy(
                    new String[] { "visEmpId", "visitState" }, new Object[] { Integer.parseInt(visitorId),
                            VisConstUtil.VIS_IN });
            List<VisReservation> visReservationList = visReservationBiz
                    .getReservationByVisIdAndState(Integer.parseInt(visitorId));
            VisVisitor visitor = get(Integer.parseInt(visitorId));
            // Deletion happens only when both lookups are empty according to Validator.isNotNull.
            // Photo files go first, then attribute values, then the visitor row, so nothing tied
            // to the pin or id is left behind.
            if (!Validator.isNotNull(visTransactionList) && !Validator.isNotNull(visReservationList)) {
                // 删除照片
                if (StringUtils.isNotBlank(visitor.getHeadPortrait())) {
                    VisConstUtil.Photo.HEADPORTRAIT.del(visitor.getPin());
                }
                if (StringUtils.isNotBlank(visitor.getCertPhoto())) {
                    VisConstUtil.Photo.CERTPHOTO.del(visitor.getPin());
                }
                // 删除属性值
                visAttributeValueBiz.deleteAttributeValueByVisitorId(Integer.parseInt(visitorId));
                deleteById(Integer.parseInt(visitorId));
            } else {
                // For ids "3,7" where only 7 has a visit-state-0 transaction, the result is 7's
                // pin followed by a trailing comma. An empty result means every id was deleted.
                visEmpPin += visitor.getPin() + ",";
            }
        }
        return visEmpPin;
    }

    /**
     * The disabled flag is set on the passed object before merge, so the saved row and the person
     * update both see it.
     */
    @Override
    public void enable(VisVisitor visitor) throws Exception {
        visitor.setDisabled(false);
        if (Validator.isNotNull(visitor.getCarPlate())) {
            // The bean takes the change operator currently on the visitor, because merge restamps
            // it only afterwards.
            VisCarPlateDataBean carPlateDataBean = new VisCarPlateDataBean("enable","0", "",
                    visitor.getCarPlate(), new Date(), new Date(),visitor.getChangeOperator());
            visReservationBiz.sendCarPlateToWhite(carPlateDataBean);
        }
        // Merge must run before mergePersPerson because it persists the flag; mergePersPerson only
        // updates an existing person.
        merge(visitor);
        mergePersPerson(visitor, false);
    }
    
    @SuppressWarnings("unchecked")
    private void mergePersPerson(VisVisitor visitor, Boolean disabled) throws Exception{
        PersPerson persPerson = persPersonBiz.findUniqueBy("pin", visitor.getPin());
        if (persPerson == null) {
            return ;
        }
        VisTransaction visTransaction = visTransactionBiz.findUniqueByProperties(new String[]{"visEmpPin", "visitState"}, 
                new Object[]{visitor.getPin(), VisConstUtil.VIS_IN});
        if (visTransaction == null) {
            return ;
        }
        // A null card number becomes an empty string before it goes into the parameter map.
        String cardNo = StringUtils.defaultString(visTransaction.getCardNo());
        
        Map<String,Object> paramMap = new HashMap<String,Object>();
        VisPersUtil.putCardNo(paramMap, cardNo);
        Map<String, String> fpData = assembleOriginalFpData(persPerson.getId());
        paramMap.put("fingerId", fpData.get("fingerId"));
        paramMap.put("fingerTemplate", fpData.get("fingerTemplate"));
        paramMap.put("editPage","");
        paramMap.put("accPerson#isSetValidTime",true);
        paramMap.put("elePerson#isSetValidTime",true);
        // The acc and ele prefixes both get the same validity window, taken from the transaction's
        // start and end times.
        paramMap.put("elePerson#startTime",BaseTimeUtil.dateToString(visTransaction.getValidStartTime()));
        paramMap.put("elePerson#endTime",BaseTimeUtil.dateToString(visTransaction.getValidEndTime()));
        paramMap.put("accPerson#startTime",BaseTimeUtil.dateToString(visTransaction.getValidStartTime()));
        paramMap.put("accPerson#endTime",BaseTimeUtil.dateToString(visTransaction.getValidEndTime()));
        // The disabled keys are added only when disabling; when enabling they are absent from the
        // map.
        if (disabled) {
            paramMap.put("accPerson#disabled","");
            paramMap.put("elePerson#disabled","");
        }
        Map<String,String> attrMap = new HashMap<String,String>();
        persPersonBiz.editPerson(persPerson, paramMap, attrMap);
    }
    
    @Override
    public void disable(VisVisitor visitor) throws Exception {
        visitor.setDisabled(true);
        if (Validator.isNotNull(visitor.getCarPlate())) {
            VisCarPlateDataBean carPlateDataBean = new VisCarPlateDataBean("disable","1", "",
                    visitor.getCarPlate(), new Date(), new Date(),visitor.getChangeOperator());
            visReservationBiz.sendCarPlateToWhite(carPlateDataBean);
        }
        merge(visitor);
        mergePersPerson(visitor, true);
    }

    @PostConstruct
    public void initPinSerialNumber() {
        String visitorMaxPin = dao.initPinSerialNumber();
        visRegistrationStore.initVisitorPin(VisStringUtil.getPinSerial(visitorMaxPin));
    }

    /**
     * Delegates with null ids.
     */
    @Override
    public List<VisVisitor> get(final String mask, final String pos) {
        return dao.get(mask, pos, null);
    }
    
    @Override
    public List<VisVisitor> getTodayVisitor() throws Exception{
        List<VisReservation> reservations = visReservationBiz.getTodayVisitor();
        // Lists.transform returns a lazy view, so getVisitor runs on every element access, and the
        // list reflects the reservation list it wraps.
        return Lists.transform(reservations, new Function<VisReservation, VisVisitor>() {

            @Override
            public VisVisitor apply(VisReservation input) {
                return input.getVisitor();
            }
        });
    }
    
    @Override
    public List<VisVisitor> get(final String mask, final String pos,final List<Integer> ids) {
        return dao.get(mask, pos,ids);
    }

    @Override
    public VisVisitor getVisitorGender(Short certType, String certNumber) throws Exception {
        return dao.getVisitorGender(certType, certNumber);
    }

    @Override
    public VisVisitor getVisitorByCertTypeAndCertNumber(Short certType, String certNumber) throws Exception {
        return dao.getVisitorByCertTypeAndCertNumber(certType, certNumber);
    }
    
    /**
     * Fingerprint templates of the person become two bracketed, comma-joined strings whose entries
     * align by index. For example, templates numbered 0 and 6 with data A and B give fingerId
     * "[0,6]" and fingerTemplate "[A,B]". No templates gives two empty strings.
     */
    private Map<String, String> assembleOriginalFpData(Integer id) {
        Map<String, String> fpMap = new HashMap<String, String>();
        List<PersBioTemplate> bioTemplates = persBioTemplateBiz
                .findBy(new String[] { "person.id", "bioType" }, new Object[] { id, AuthConstUtil.FP_BIO_TYPE });
        if (CollectionUtils.isNotEmpty(bioTemplates)) {
            List<String> fpIds = Lists.newArrayList();
            List<String> fpTemps = Lists.newArrayList();
            for (PersBioTemplate bio : bioTemplates) {
                fpIds.add(bio.getTemplateNo() + "");
                fpTemps.add(bio.getTemplate());
            }
            fpMap.put("fingerId", "[" + StringUtils.join(fpIds, ",") + "]");
            fpMap.put("fingerTemplate", "[" + StringUtils.join(fpTemps, ",") + "]");
        } else {
            fpMap.put("fingerId", "");
            fpMap.put("fingerTemplate", "");
        }
        return fpMap;
    }
    
    /**
     * Every plate found for the gathered visitor ids is sent as a "del" request with an empty
     * operator.
     */
    public void cleanCarPlateByValidTime() {
        List<Integer> tranVisitorIds = visTransactionBiz.getVisitorIdsByValidEndTimeBefore();
        List<Integer> visitorIdList = visReservationBiz
                .getVisIdsByVisitDateBefore();
        if (Validator.isNotNull(tranVisitorIds)) {
            // addAll writes into the list the reservation service returned, so that list must be
            // modifiable. Ids found by both queries appear twice, because nothing deduplicates
            // them.
            visitorIdList.addAll(tranVisitorIds);
        }

        List<String> carPlateList = dao.getCarPlateByIds(visitorIdList);
        if (Validator.isNotNull(carPlateList)) {
            for (String carPlate : carPlateList) {
                VisCarPlateDataBean carPlateDataBean = new VisCarPlateDataBean(
                        "del","0", "", carPlate, new Date(), new Date(),"");
                visReservationBiz.sendCarPlateToWhite(carPlateDataBean);
            }
        }
    }
}
