/*
 * Keeps the list of auto-exit points (device serial plus reader) and checks visitors out
 * automatically. When the card auto-exit flag is on and at least one point exists, autoExit asks
 * the DAO for today's rows for the department coded "visitor". It keeps the pins whose open
 * transaction began before the row's time and calls exitByPin for each one with its place.
 * sendAutoExit pushes the access-level module ids and a time to accDeviceBiz by reflection. The
 * bean is created eagerly, after the beans it names in DependsOn.
 */
package com.zk.vis.biz.impl;

import com.zk.base.util.BaseTimeUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.PropertiesUtil;
import com.zk.pers.biz.IPersDepartmentBiz;
import com.zk.pers.entity.PersDepartment;
import com.zk.vis.biz.IVisAutoExitBiz;
import com.zk.vis.biz.IVisLevelBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.biz.IVisTransactionBiz;
import com.zk.vis.dao.IVisAutoExitDao;
import com.zk.vis.entity.VisAutoExit;
import com.zk.vis.entity.VisLevel;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.util.VisConstUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@DependsOn(value = { "applicationContextUtil", "propertyConfigurer", "visTransactionBiz" })
@Lazy(false)
@Service
public class VisAutoExitBiz extends BaseBiz<VisAutoExit, IVisAutoExitDao> implements IVisAutoExitBiz {

    private final Logger log = Logger.getLogger(VisAutoExitBiz.class);

	@Autowired
	private IVisTransactionBiz visTransactionBiz;

	@Autowired
	private IPersDepartmentBiz persDepartmentBiz;

	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;

	// Declared before enableCardAutoExit, so it is already loaded when that field's initializer
	// reads the property. Moving it below would make that initializer see null.
	Properties appConfig = PropertiesUtil.getProperties();

	@Autowired
	private IVisLevelBiz visLevelBiz;

	// The flag is on only when the property is exactly "1". It is volatile so a change made
	// through setEnableCardAutoExit is seen by threads running autoExit.
	private volatile boolean enableCardAutoExit = "1".equals(appConfig.getProperty("vis.enableCardAutoExit"));

	Thread autoExitThread = null;
	@Override
	public void saveAutoExitPoint(String devSn, String readerName) throws Exception {
		VisAutoExit visAutoExit = new VisAutoExit();
		visAutoExit.setDevSn(devSn);
		visAutoExit.setPointNo(readerName);
		save(visAutoExit);
	}

	@Override
	@Deprecated
	public JSONArray getReaderInfo(String readerName) throws Exception {
		JSONObject readerJson = new JSONObject();
		readerJson.put("readerName", readerName);
		// Returns an empty array when the request gives no response; otherwise it casts the
		// "readerInfo" entry.
		JSONObject retJsonObject = PropertiesUtil.sendWebRequest("acc_door/getAllReaders", readerJson);
		if (null==retJsonObject) {
			return new JSONArray();
		}
		return (JSONArray) retJsonObject.get("readerInfo");
	}

	@Override
	public List<VisAutoExit> synchronousReaders() throws Exception {
		List<VisAutoExit> visAutoExits = this.getAll();
		for (VisAutoExit visAutoExit : visAutoExits) {
			// Calls accReaderBiz.get by bean name and deletes each point whose reader no longer
			// exists. The returned list is the one read before these deletions.
			Object reader = InvokeUtil.invokeObjMethod("accReaderBiz", "get", new Class[]{Serializable.class},
					new Object[]{visAutoExit.getPointId()}, true);
			if (null==reader) {
				delete(visAutoExit);
			}
		}

		return visAutoExits;
	}

	@Override
	public void autoExit() throws Exception {
		// Reads the volatile flag once, so one run uses a single value.
		boolean enableCardAutoExit = this.enableCardAutoExit;
		if(enableCardAutoExit){
			Map<String,String> pinPlaceMap = getAutoExitPin();
			// A null map means no auto-exit point is configured.
			if(pinPlaceMap != null && pinPlaceMap.size() > 0){
				for (Map.Entry<String, String> pinPlace : pinPlaceMap.entrySet()) {
					visRegistrationBiz.exitByPin(pinPlace.getKey(), null, pinPlace.getValue());
				}
			}
		}
	}

	public Map<String,String> getAutoExitPin() throws Exception{
		if(this.isExitAutoExistDev()){
			// Only rows from the start of today are considered.
			String beginTime = BaseTimeUtil.getTodayBeginTimeString();

			return getExitedVisitorPinList(beginTime);
		}else{
			log.error("Not find device for auto-checkout!");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Map<String,String> getExitedVisitorPinList(String beginTime) throws Exception{
		PersDepartment persDepartment = persDepartmentBiz.findUniqueBy("code", "visitor");
		// In each row, index 0 is the visitor pin, index 1 is a time string and index 2 is the
		// place passed on to exitByPin.
		List<Object[]> accZoneEmpList = dao.getAutoExitPinList(persDepartment.getName(), beginTime);
		Map<String,String> pinPlaceMap = new HashMap<>();
		for (Object[] objects : accZoneEmpList) {
			VisTransaction visTransaction = visTransactionBiz.findUniqueByProperties(
					new String[] { "visEmpPin", "visitState" },
					new Object[] { objects[0].toString(), VisConstUtil.VIS_IN });
			if(visTransaction != null){
				int compareTime = visTransaction.getEnterTime().compareTo(BaseTimeUtil.stringToDate(objects[1].toString()));
				// For example, entry at 09:00 and a row at 10:30 compare below zero, so the pin is
				// queued; a row at 08:00 is skipped. If a pin repeats, the later row's place
				// replaces the earlier one.
				if(compareTime < 0){
					pinPlaceMap.put(objects[0].toString(), objects[2].toString());
				}
			}

		}

		return pinPlaceMap;
	}

	public boolean isExitAutoExistDev() throws Exception {
		List<VisAutoExit> visAutoExitList = getAll();
		return visAutoExitList.size()>0?true:false;
	}

	@Override
	public void setEnableCardAutoExit(boolean enableCardAutoExit) {
		this.enableCardAutoExit = enableCardAutoExit;
	}

	@Override
	public void sendAutoExit(int autoExitTime) {
		List<VisLevel> levels = visLevelBiz.findBy("levelModule", "acc");
		// Builds a comma-joined list of module ids. For example, ids 4 and 7 give "4,7,", which
		// becomes "4,7" once the trailing comma is cut. With no "acc" levels, nothing is sent.
		String levelIds = "";
		for (VisLevel visLevel : levels) {
			levelIds += visLevel.getModuleId()+",";
		}
		if (levelIds.length()>0) {
			levelIds = levelIds.substring(0, levelIds.lastIndexOf(","));
			try {
				InvokeUtil.invokeObjMethod("accDeviceBiz", "setCleanTempUserTime", new Class[]{String.class, Integer.class},
						new Object[]{levelIds, autoExitTime}, true);
			} catch (Exception e) {
				// Only the message of the reflective call's exception is carried into the business
				// exception.
				throw new ZKBusinessException(e.getMessage());
			}
		}

	}

	@Override
	public void saveAutoExitPoint(List<VisAutoExit> visAutoExitList) throws Exception {
		// Replaces every existing point. Only devSn and pointNo are copied from each entry in the
		// list.
		deleteAll();
        for (VisAutoExit visAutoExit : visAutoExitList) {
            saveAutoExitPoint(visAutoExit.getDevSn(), visAutoExit.getPointNo());
        }
	}

	@Override
	public void savePoint(VisAutoExit visAutoExit, String readerName) {
		// Nothing is saved, and readerName is not set, when an equal point already exists.
		if (!isExist(visAutoExit)) {
			visAutoExit.setPointNo(readerName);
			save(visAutoExit);
		}
	}

}
