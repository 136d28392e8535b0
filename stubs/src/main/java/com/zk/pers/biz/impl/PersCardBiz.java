/* Stand-in for the platform's PersCardBiz (the real one is not available). */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.dao.PersCardDao;
import com.zk.pers.entity.PersCard;

import org.springframework.stereotype.Service;

@Service
public class PersCardBiz extends BaseBiz<PersCard, PersCardDao> implements IPersCardBiz {
}
