/* Stand-in for the parking module's plate list entry (the real one is not available). */
package com.zk.park.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A car plate on the parking list: type "0" lets it in (white list), "1" keeps it out (black
 * list), between fromTime and toTime.
 */
public class ParkBlackWhite implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;

	private String license;

	private String type;

	private Date fromTime;

	private Date toTime;

	private String operator;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
