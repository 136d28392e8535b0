/*
 * Adds visitor record operations to the generic contract: deleting by String id with a String
 * result, enabling and disabling, fuzzy searches, and lookups by certificate type and number.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisVisitor;

import java.util.List;

public interface IVisVisitorBiz extends IBaseBiz<VisVisitor>{

	public String delVisitor(String visitorIds);
	//禁用访客
	public void disable(VisVisitor visitor) throws Exception;
	//启用访客
	public void enable(VisVisitor visitor) throws Exception;
	//根据访客姓名和证件号码模糊查询
	public List<VisVisitor> get(String mask, String pos);
	//获取今日访客
	public List<VisVisitor> getTodayVisitor() throws Exception;
	//根据访客姓名和证件号码以及所有访客权限模糊查询
	public List<VisVisitor> get(String mask, String pos, List<Integer> ids);
    /**
     * Takes the same arguments as getVisitorByCertTypeAndCertNumber, and returns a whole
     * VisVisitor rather than a gender value.
     */
    public VisVisitor getVisitorGender(Short certType, String certNumber)  throws Exception;
    //根据证件类型和证件号码查找VisVisitor
    public VisVisitor getVisitorByCertTypeAndCertNumber(Short certType, String certNumber) throws Exception;
}
