/*
 * Declares merging a biometric template into a visitor by pin, and deleting templates by a start
 * time given as a String.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisVisitor;

public interface IVisBioTemplateBiz extends IBaseBiz<VisBioTemplate>{
	//合并访客的生物特征模板
	public void merge(String template15, String pin, VisVisitor visitor);
	//根据时间删除生物模板
	public void delBioTemplateByDate(String startTime);
}
