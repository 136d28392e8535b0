/* Stand-in for the platform's PersAttributeBiz (the real one is not available). */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersAttributeBiz;
import com.zk.pers.dao.PersAttributeDao;
import com.zk.pers.entity.PersAttribute;

import org.springframework.stereotype.Service;

@Service
public class PersAttributeBiz extends BaseBiz<PersAttribute, PersAttributeDao> implements IPersAttributeBiz {
}
