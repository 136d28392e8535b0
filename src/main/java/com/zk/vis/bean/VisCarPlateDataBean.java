/*
 * One request to the parking module's white/black list for a visitor's car plate: the option
 * (add, edit, del, enable, disable), the list type ("0", "1" when the visitor is disabled), the old and new plate,
 * the valid period and the operator. Data only.
 */
package com.zk.vis.bean;

import java.util.Date;

public class VisCarPlateDataBean {
	private final String option;

	private final String type;

	private final String oldLicense;

	private final String license;

	private final Date fromTime;

	private final Date toTime;

	private final String operator;

	public VisCarPlateDataBean(String option, String type, String oldLicense, String license, Date fromTime,
			Date toTime, String operator) {
		this.option = option;
		this.type = type;
		this.oldLicense = oldLicense;
		this.license = license;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.operator = operator;
	}

	public String getOption() {
		return option;
	}

	public String getType() {
		return type;
	}

	public String getOldLicense() {
		return oldLicense;
	}

	public String getLicense() {
		return license;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public String getOperator() {
		return operator;
	}
}
