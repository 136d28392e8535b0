/*
 * Implements the visitor app's service calls on top of the visitor, person, department and
 * certificate-type services. Work that belongs to the optional acc and ele modules runs only when
 * AuthOperateUtil reports that module as present. It is then reached by reflection or by looking
 * up a bean by name. Most methods catch every exception, log it, and return an empty or failure
 * JSON result instead of throwing. The injected Quartz scheduler is used only by resetTrigger.
 */
package com.zk.vis.app.biz.impl;

import com.zk.auth.util.AuthOperateUtil;
import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.entity.BaseCertType;
import com.zk.base.util.BaseTimeUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.base.util.JSONObjectUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.vis.app.biz.IVisAppBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisReservationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.dao.IVisReservationDao;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class VisAppBiz implements IVisAppBiz {

    private final Logger logger = Logger.getLogger(VisAppBiz.class);

    @Autowired
    private IVisLevelBiz visLevelBiz;

    @Autowired
    private IPersPersonBiz persPersonBiz;

    @Autowired
    private IPersDepartmentBiz persDepartmentBiz;

    @Autowired
    private IBaseCertTypeBiz baseCertTypeBiz;

    @Autowired
    private IVisTransactionBiz visTransactionBiz;

    @Autowired
    private IVisReservationBiz visReservationBiz;

    @Autowired
    private IVisReservationDao visReservationDao;


    /**
     * resetTrigger looks up and replaces triggers in this scheduler only.
     */
    @Autowired
    @Qualifier("visStartQuertz")
    private Scheduler scheduler;

    @Override
    public JSONObject delPersonByLevel(int levelId) {
        // If this lookup yields null, the dereferences below throw inside the try, and the caller
        // gets the ret 400 failure reply.
        VisLevel visLevel = visLevelBiz.get(levelId);
        JSONObject retJson = new JSONObject();
        try {
            if (Validator.isNotNull(levelId)) {
                // Only a branch whose module matches the level's levelModule and is installed
                // runs. If neither branch runs, the local level is still deleted without touching
                // either module.
                Class<?> levelClass = null;
                // only process with the same levelModule
                if (AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(visLevel.getLevelModule())) {
                    // The ele utility is invoked with its Class object as the target, so
                    // immeDelPersonLevel must be static. It receives the module-side level id and
                    // the member ids joined by commas, e.g. [3, 7] becomes "3,7".
                    levelClass = Class.forName("com.zk.ele.util.EleLevelUtil");
                    List<?> personIds = visLevelBiz.getVisPersonIdByEleLevelId(visLevel.getModuleId(), (short) 1);
                    Method method = levelClass.getDeclaredMethod("immeDelPersonLevel", new Class[]{String.class, String.class});
                    StringUtils.join(personIds.toArray(), ",");
                    // call ele method to delete level
                    method.invoke(levelClass, new Object[]{visLevel.getModuleId().toString(), StringUtils.join(personIds.toArray(), ",")});
                } else if (AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(visLevel.getLevelModule())) {
                    // all personIds for delete
                    levelClass = Class.forName("com.zk.acc.biz.impl.AccLevelBiz");
                    List<?> personIds = visLevelBiz.getVisPersonIdByAccLevelId(visLevel.getModuleId(), (short) 1);
                    Method method = levelClass.getDeclaredMethod("immeDelPersonLevel", new Class[]{String.class, String.class});
                    StringUtils.join(personIds.toArray(), ",");
                    // call acc method to delete level
                    Object accLevelBiz = ApplicationContextUtil.getContext().getBean("accLevelBiz");
                    // Unlike the ele branch, the target here is the accLevelBiz bean taken from
                    // the application context, because the method is called on an instance.
                    method.invoke(accLevelBiz, new Object[]{visLevel.getModuleId().toString(), StringUtils.join(personIds.toArray(), ",")});
                }
                // This runs after the module-side removal, so if that invoke throws, the local
                // level is kept and the caller gets the failure reply.
                visLevelBiz.deleteById(visLevel.getId());
            }
            JSONObjectUtil.setToJson(retJson, "ret", "OK");
            JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_succeed}"));
        } catch (Exception e) {
            JSONObjectUtil.setToJson(retJson, "ret", "400");
            JSONObjectUtil.setToJson(retJson, "data", PageUtil.i18n("${common_op_failed}"));
            logger.error("app delete level fail", e);
        }
        return retJson;
    }

    @Override
    public void saveLevel(Map<String, String> message, final String moduleName) {
        // levelIds and levelNames are parallel comma-separated lists paired by position: "5,9"
        // with "Lobby,Gate" saves level 5 named Lobby and level 9 named Gate, both tagged with
        // moduleName.
        String levelIds = message.get("levelIds");
        String levelNames = message.get("levelNames");
        try {
            if (Validator.isNotNull(levelIds) && Validator.isNotNull(levelNames)) {
                String[] levelIdArray = levelIds.split(",");
                String[] levelNameArray = levelNames.split(",");
                // The loop follows the ids, so names beyond the id count are ignored. A missing
                // name or a non-numeric id throws at that entry, which ends the loop, and the
                // error is only logged.
                for (int i = 0; i < levelIdArray.length; i++) {
                    VisLevel visLevel = new VisLevel();
                    visLevel.setLevelModule(moduleName);
                    visLevel.setLevelName(levelNameArray[i]);
                    visLevel.setModuleId(Integer.valueOf(levelIdArray[i]));
                    visLevelBiz.save(visLevel);
                }
            }
        } catch (Exception e) {
            logger.error("app addLevel fail", e);
        }
    }

    @Override
    public JSONArray loadAccLevel(List<Integer> visLevelIds, String levelName, int pageNo, int pageSize, String token) {
        JSONArray accLevelArray = new JSONArray();
        try {
            // Returns an empty array when acc is absent or the call fails. Otherwise the accAppBiz
            // bean is called by name, and the parameter types must match getAllAccLevels exactly.
            if (AuthOperateUtil.isExistInSystemModule("acc")) {
                // call lazy bean
                accLevelArray = (JSONArray)InvokeUtil.invokeObjMethod("accAppBiz", "getAllAccLevels", new Class[]{List.class, String.class, int.class, int.class, String.class}, new Object[]{visLevelIds, levelName, pageNo, pageSize, token}, true);
            }
        } catch (Exception e) {
            logger.error("APP getAccLevels Fail:", e);
        }
        return accLevelArray;
    }

    @Override
    public JSONArray loadEleLevel(List<Integer> visLevelIds, String levelName, int pageNo, int pageSize, String token) {
        JSONArray eleLevelArray = new JSONArray();
        try {
            // Uses the same pattern as loadAccLevel against the eleLevelBiz bean's
            // getAllEleLevels, with an empty array on absence or failure.
            if (AuthOperateUtil.isExistInSystemModule("ele")) {
                // call lazy bean
                eleLevelArray = (JSONArray)InvokeUtil.invokeObjMethod("eleLevelBiz", "getAllEleLevels", new Class[]{List.class, String.class, int.class, int.class, String.class}, new Object[]{visLevelIds, levelName, pageNo, pageSize, token}, true);
            }
        } catch (Exception e) {
            logger.error("APP getAccLevels Fail:", e);
        }
        return eleLevelArray;
    }

    @Override
    public JSONArray getLevelPersonByFilter(String levelId, String filter, int startNo, int pageSize) {
        // levelId is parsed outside the try, so a null or non-numeric value throws to the caller
        // instead of returning an empty array.
        VisLevel visLevel = visLevelBiz.get(Integer.valueOf(levelId));
        JSONArray retArray = new JSONArray();
        try {
            if (null != visLevel) {
                if (AuthOperateUtil.isExistInSystemModule("acc") && "acc".equals(visLevel.getLevelModule())) {
                    // acc is checked before ele. The owning module receives the module-side level
                    // id, not the local VisLevel id, together with the caller's filter and paging
                    // values.
                    retArray = (JSONArray)InvokeUtil.invokeObjMethod("accPersonBiz", "getPersonByLevelId", new Class[]{String.class, String.class, int.class, int.class}, new Object[]{visLevel.getModuleId().toString(), filter, startNo, pageSize}, true);
                } else if (AuthOperateUtil.isExistInSystemModule("ele") && "ele".equals(visLevel.getLevelModule())) {
                    retArray = (JSONArray)InvokeUtil.invokeObjMethod("elePersonBiz", "getPersonByLevelId", new Class[]{String.class, String.class, int.class, int.class}, new Object[]{visLevel.getModuleId().toString(), filter, startNo, pageSize}, true);
                }
            }
        } catch (Exception e) {
            logger.error("VIS APP GetLevelPersonByFilter Fail", e);
        }
        return retArray;
    }

    @Override
    public String getParameter(String name) {
        // Looks nothing up: it echoes the given name and turns null into "".
        return StringUtils.defaultIfEmpty(name, "");
    }

    @Override
    public JSONArray getDeptByVisitEmpPin(String empPin) {
        List<PersDepartment> persDepartments = persDepartmentBiz.getDeptByPersPin(empPin);
        JSONArray jsonArray = new JSONArray();
        for (PersDepartment persDepartment : persDepartments) {
            JSONObject object = new JSONObject();
            JSONObjectUtil.setToJson(object, "deptId", persDepartment.getId());
            JSONObjectUtil.setToJson(object, "deptName", persDepartment.getName());
            jsonArray.put(object);
        }
        return jsonArray;
    }

    @Override
    public JSONArray getAllCertType() {
        // Lists only certificate types loaded under the "vis" key, each as id, certCode and
        // certName.
        List<BaseCertType> baseCertTypeList = baseCertTypeBiz.loadCertType("vis");
        JSONArray certTypeArray = new JSONArray();
        for (BaseCertType baseCertType : baseCertTypeList) {
            JSONObject object = new JSONObject();
            JSONObjectUtil.setToJson(object, "id", baseCertType.getId());
            JSONObjectUtil.setToJson(object, "certCode", baseCertType.getCertCode());
            JSONObjectUtil.setToJson(object, "certName", baseCertType.getCertName());
            certTypeArray.put(object);
        }
        return certTypeArray;
    }

    @Override
    public void resetTrigger(String triggerName, String newCronExpression) {
        try {
            // Triggers are looked up in Quartz's DEFAULT group. If none exists under this name,
            // getTrigger returns null, and the resulting exception is only logged.
            TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, "DEFAULT");
            CronTrigger trigger = (CronTrigger)this.scheduler.getTrigger(triggerKey);
            String originConExpression = trigger.getCronExpression();
            // if different, cover past one
            if (!originConExpression.equalsIgnoreCase(newCronExpression)) {
                // Reached only when the expressions differ ignoring case. An invalid expression
                // throws here, before rescheduling, so the old trigger stays in place and the
                // error is only logged.
                CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(newCronExpression);
                // The rebuilt trigger keeps the same key and the settings carried by
                // getTriggerBuilder, changing only the schedule, and rescheduleJob puts it in
                // place of the old one.
                trigger = trigger.getTriggerBuilder().withIdentity(triggerKey).withSchedule(scheduleBuilder).build();
                this.scheduler.rescheduleJob(triggerKey, trigger);
            }
        } catch (Exception e) {
            logger.error("exception", e);
        }
    }

    @Override
    public JSONObject isReservationOrRegistion(VisReservation visReservation, JSONObject retJson){
        // A null id marks a new reservation, and a non-null id marks an edit; this decides which
        // reservation check below applies.
        Integer reservationId = visReservation.getId();
        String visitNumber = visReservation.getVisitNumber();
        Short certType = visReservation.getVisitor().getCertType();
        String certNumber = visReservation.getVisitor().getCertNumber();
        Date visDate = visReservation.getVisitDate();
        // Both range queries use the start and end of the visit day, so a record at any time that
        // day matches. The findBy query instead matches visitNumber and visitDate exactly.
        Date todayBeginTime = BaseTimeUtil.getDayBeginTime(visDate);
        Date todayEndTime = BaseTimeUtil.getDayEndTime(visDate);
        List<VisTransaction> VisTransactionList = this.visTransactionBiz.getTransByCertAndDayVisIn(certNumber , certType , todayBeginTime , todayEndTime);
        List<VisReservation> visReservationList = this.visReservationDao.getReservationByCertAndVisitDate(certNumber , certType , todayBeginTime , todayEndTime);
        List<VisReservation> visReservationByDate = this.visReservationBiz.findBy(new String[]{"visitNumber" , "visitDate"} , new Object[]{visitNumber , visDate});
        boolean flag = true;
        // Any visit-in transaction for the same certificate that day means the visitor is already
        // registered.
        if(VisTransactionList.size() > 0){
            flag = false;
            JSONObjectUtil.setToJson(retJson, "ret", "400");
            JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_message_registrationed}"));
        }
        // For a new reservation, any reservation for the same certificate that day is a conflict.
        // This message overwrites the registered one set above.
        if(visReservationList.size() > 0 && reservationId == null){
            flag = false;
            JSONObjectUtil.setToJson(retJson, "ret", "400");
            JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_message_reservated}"));
        }else if(reservationId != null && visReservationByDate.size() > 0 && !reservationId.equals(visReservationByDate.get(0).getId())){
            // For an edit, only the first reservation with the same visit number and date is
            // compared. For example, editing id 12 when that first match has id 15 is a conflict.
            flag = false;
            JSONObjectUtil.setToJson(retJson, "ret", "400");
            JSONObjectUtil.setToJson(retJson, "message", PageUtil.i18n("${vis_message_reservated}"));
        }
        // flag stays true only when no check fired. retJson is the caller's own object, filled in
        // and returned.
        JSONObjectUtil.setToJson(retJson, "flag", flag);
        return retJson;
    }
}
