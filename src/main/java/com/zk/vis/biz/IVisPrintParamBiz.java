/*
 * Declares the settings kept per place IP, e.g. visCertCaptureType.
 */
package com.zk.vis.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vis.entity.VisPrintParam;

import java.util.List;

public interface IVisPrintParamBiz extends IBaseBiz<VisPrintParam> {
	/**
	 * The rows of that place IP and key; an empty list when there are none.
	 */
	public List<VisPrintParam> getPrintParam(String ip, String key);
}
