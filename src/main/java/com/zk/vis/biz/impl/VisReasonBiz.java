/*
 * Keeps the visit reason list: a reason typed in at registration that the list does not have yet
 * is added to it once.
 */
package com.zk.vis.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vis.biz.IVisReasonBiz;
import com.zk.vis.dao.IVisReasonDao;
import com.zk.vis.entity.VisReason;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class VisReasonBiz extends BaseBiz<VisReason, IVisReasonDao> implements IVisReasonBiz {

	/**
	 * A blank reason or one already listed by name is not saved. The new reason has no code, so
	 * it is never taken for the built-in one.
	 */
	@Override
	public void saveNewReason(String reason) {
		if (StringUtils.isBlank(reason) || dao.findUniqueBy("name", reason) != null) {
			return;
		}
		VisReason visReason = new VisReason();
		visReason.setName(reason);
		dao.save(visReason);
	}
}
