/* Stand-in for the platform's BaseDataCleanBiz (the real one is not available). */
package com.zk.base.biz.impl;

import java.sql.Timestamp;
import java.util.Calendar;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseDataCleanBiz {
	@Autowired
	private SessionFactory sessionFactory;

	/** Deletes the table's rows whose time column is more than keptMonth months in the past. */
	public void execute(String table, String timeColumn, String keptMonth) {
		Calendar keptFrom = Calendar.getInstance();
		keptFrom.add(Calendar.MONTH, -Integer.parseInt(keptMonth));
		sessionFactory.getCurrentSession().createNativeQuery("delete from " + table + " where " + timeColumn + " < ?1")
				.setParameter(1, new Timestamp(keptFrom.getTimeInMillis())).executeUpdate();
	}
}
