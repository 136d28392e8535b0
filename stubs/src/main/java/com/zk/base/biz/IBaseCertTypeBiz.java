/* Stand-in for the platform's IBaseCertTypeBiz (the real one is not available). */
package com.zk.base.biz;

import com.zk.base.entity.BaseCertType;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

public interface IBaseCertTypeBiz extends IBaseBiz<BaseCertType> {
	List<BaseCertType> loadCertType(String module);
}
