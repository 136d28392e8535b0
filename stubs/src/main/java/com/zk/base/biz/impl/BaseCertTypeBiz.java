/* Stand-in for the platform's BaseCertTypeBiz (the real one is not available). */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseCertTypeBiz;
import com.zk.base.dao.BaseCertTypeDao;
import com.zk.base.entity.BaseCertType;
import com.zk.common.biz.generic.BaseBiz;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("baseCertTypeBiz")
public class BaseCertTypeBiz extends BaseBiz<BaseCertType, BaseCertTypeDao> implements IBaseCertTypeBiz {
	/** The certificate types of a module, in code order; the stand-in enables every type for every module. */
	@Override
	public List<BaseCertType> loadCertType(String module) {
		return dao.find("from BaseCertType t order by t.certCode");
	}
}
