/*
 * Reads the settings kept per place IP.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisPrintParamBiz;
import com.zk.vis.dao.IVisPrintParamDao;
import com.zk.vis.entity.VisPrintParam;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Gets its dao from BaseBiz, already typed as IVisPrintParamDao, so no extra wiring is needed
 * here.
 */
@Service
public class VisPrintParamBiz extends BaseBiz<VisPrintParam, IVisPrintParamDao> implements IVisPrintParamBiz {

	@Override
	public List<VisPrintParam> getPrintParam(String ip, String key) {
		// Both properties must match at once, and every row stored for that pair comes back, with
		// no ordering requested.
		return dao.findBy(new String[] { "placeIp", "paramKey" }, new Object[] { ip, key });
	}
}
