/*
 * Declares merging fingerprint templates into a visitor, and deleting templates older than a
 * number of months given as a String.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisBioTemplate;
import com.zk.vis.entity.VisVisitor;

public interface IVisBioTemplateBiz extends IBaseBiz<VisBioTemplate>{
	//合并访客的生物特征模板
	public void merge(String fingerId, String template10, VisVisitor newVisitor);
	//根据时间删除生物模板
	public void delBioTemplateByDate(String keptMonth);
}
