/* Stand-in for the access-control module's AccReaderBiz (the real one is not available). */
package com.zk.acc.biz.impl;

import com.zk.acc.dao.AccReaderDao;
import com.zk.acc.entity.AccReader;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/** The card readers of the access devices; other modules read them by id (get). */
@Service("accReaderBiz")
public class AccReaderBiz extends BaseBiz<AccReader, AccReaderDao> {
}
