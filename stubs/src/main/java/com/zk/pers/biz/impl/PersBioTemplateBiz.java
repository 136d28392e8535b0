/* Stand-in for the platform's PersBioTemplateBiz (the real one is not available). */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersBioTemplateBiz;
import com.zk.pers.dao.PersBioTemplateDao;
import com.zk.pers.entity.PersBioTemplate;

import org.springframework.stereotype.Service;

@Service
public class PersBioTemplateBiz extends BaseBiz<PersBioTemplate, PersBioTemplateDao> implements IPersBioTemplateBiz {
}
