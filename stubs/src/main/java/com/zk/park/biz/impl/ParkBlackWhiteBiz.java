/* Stand-in for the parking module's ParkBlackWhiteBiz (the real one is not available). */
package com.zk.park.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.EnvironmentUtil;
import com.zk.park.dao.ParkBlackWhiteDao;
import com.zk.park.entity.ParkBlackWhite;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Service;

@Service("parkBlackWhiteBiz")
public class ParkBlackWhiteBiz extends BaseBiz<ParkBlackWhite, ParkBlackWhiteDao> {
	/**
	 * Applies a plate change of another module. option "add" or "edit": the entry of oldLicense
	 * (of license when oldLicense is blank), or a new one, takes license, type, fromTime, toTime
	 * and operator; "del": the entry of license goes; "enable" or "disable": the entry of license
	 * takes the type. Returns 0, or -1 when there is no plate, no such entry, an unknown option or
	 * an unreadable time.
	 */
	public Integer sendBlackWhiteFromVis(JSONObject data) {
		String option = data.optString("option");
		String license = data.optString("license");
		String oldLicense = data.optString("oldLicense");
		if (license.isEmpty()) {
			return -1;
		}
		ParkBlackWhite entry = dao.findUniqueBy("license", "edit".equals(option) && !oldLicense.isEmpty() ? oldLicense : license);
		try {
			if ("add".equals(option) || "edit".equals(option)) {
				SimpleDateFormat format = new SimpleDateFormat(EnvironmentUtil.getSysLongDataFmt());
				entry = entry == null ? new ParkBlackWhite() : entry;
				entry.setLicense(license);
				entry.setFromTime(data.has("fromTime") ? format.parse(data.getString("fromTime")) : null);
				entry.setToTime(data.has("toTime") ? format.parse(data.getString("toTime")) : null);
			} else if (entry == null) {
				return -1;
			} else if ("del".equals(option)) {
				dao.delete(entry);
				return 0;
			} else if (!"enable".equals(option) && !"disable".equals(option)) {
				return -1;
			}
		} catch (ParseException | JSONException e) {
			return -1;
		}
		entry.setType(data.optString("type"));
		entry.setOperator(data.optString("operator"));
		dao.save(entry);
		return 0;
	}
}
