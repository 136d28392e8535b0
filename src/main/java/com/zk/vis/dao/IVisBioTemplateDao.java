/*
 * Persistence contract for visitor biometric templates, adding deletion by visitor id and
 * deletion keyed by a date.
 */
package com.zk.vis.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vis.entity.VisBioTemplate;

import java.util.Date;

/**
 * VisBioTemplate业务持久层接口
 */
public interface IVisBioTemplateDao  extends IBaseDao<VisBioTemplate>{

	public void delBioTemplate(Integer visitorId);
	
	public void delBioTemplateByDate(Date date);
}
