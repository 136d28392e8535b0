/* Stand-in for the platform's IPersBioTemplateBiz (the real one is not available). */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersBioTemplate;

public interface IPersBioTemplateBiz extends IBaseBiz<PersBioTemplate> {
}
