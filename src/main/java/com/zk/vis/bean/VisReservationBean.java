/*
 * Carries one visitor reservation request as eight String fields with plain getters and setters.
 * The Swagger annotations attach a sample value to each field for generated API documentation.
 * Nothing here parses or checks the values, so date format, certificate codes and phone layout are
 * left to whoever reads the bean.
 */
package com.zk.vis.bean;

import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel
public class VisReservationBean {

	/**
	 * allowableValues holds one sample string here rather than a list of choices. Every field is a
	 * String, so a numeric-looking value is kept exactly as sent.
	 */
	@ApiModelProperty(allowableValues = "5")
	private String persPersonPin;
	@ApiModelProperty(allowableValues = "3")
	private String certType;
	@ApiModelProperty(allowableValues = "54354")
	private String certNum;
	@ApiModelProperty(allowableValues = "张三")
	private String visitEmpName;
	@ApiModelProperty(allowableValues = "131056455685")
	private String visitEmpPhone;
	@ApiModelProperty(allowableValues = "Example")
	private String company;
	@ApiModelProperty(allowableValues = "拜访")
	private String visitReason;
	/**
	 * The value attribute documents the expected pattern, but the field is a raw String and the
	 * setter does not check it, so a malformed date is stored unchanged.
	 */
	@ApiModelProperty(value = "YYYY-MM-DD", allowableValues = "2018-09-20")
	private String visitDate;
	public String getPersPersonPin() {
		return persPersonPin;
	}
	public void setPersPersonPin(String persPersonPin) {
		this.persPersonPin = persPersonPin;
	}
	public String getCertType() {
		return certType;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	public String getCertNum() {
		return certNum;
	}
	public void setCertNum(String certNum) {
		this.certNum = certNum;
	}
	public String getVisitEmpName() {
		return visitEmpName;
	}
	public void setVisitEmpName(String visitEmpName) {
		this.visitEmpName = visitEmpName;
	}
	public String getVisitEmpPhone() {
		return visitEmpPhone;
	}
	public void setVisitEmpPhone(String visitEmpPhone) {
		this.visitEmpPhone = visitEmpPhone;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getVisitReason() {
		return visitReason;
	}
	public void setVisitReason(String visitReason) {
		this.visitReason = visitReason;
	}
	public String getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

}
