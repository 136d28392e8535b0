/*
 * Keeps the visitor module's counters and daily statistics in Redis through the plain
 * stringRedisTemplate. Two sequences are kept with atomic increments: a global visitor pin counter
 * and a per-day visit number counter whose key carries the current date. The daily statistics
 * (history, today, exit, not-exit, license counts) are written as strings under keys prefixed with
 * the current date and expire after one day. A getter therefore finds nothing once the date
 * changes, until a setter runs again. The transaction count and the visitor-list receiver use
 * fixed keys with no expiry.
 */
package com.zk.vis.redis.impl;

import com.zk.common.util.EnvironmentUtil;
import com.zk.vis.redis.IVisRegistrationStore;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 访客机及Web端 Redis存储
 *
 */
@Component
public class VisRegistrationStore implements IVisRegistrationStore {
	/**
	 * redis模板
	 */
	@Resource(name = "transactionalStringRedisTemplate")
	private StringRedisTemplate transactionalStringRedisTemplate;
	/**
	 * Every method in this class uses this template; the transactional template above is injected
	 * but no method here reads it.
	 */
	@Resource(name = "stringRedisTemplate")
	private StringRedisTemplate stringRedisTemplate;
	/**
	 * 通行证序列号
	 */
	private static final String VISIT_PIN = "visitorPin";
	/**
	 * 来访业务编号
	 */
	private static final String VISIT_NUMBER = "visitNumber";
	/**
	 * 历史访问总人数
	 */
	private static final String HISTORY_COUNT = "historyCount";
	/**
	 * 当天访问人数
	 */
	private static final String TODAY_COUNT = "todayCount";
	/**
	 * 离开人数
	 */
	private static final String EXIT_COUNT = "exitCount";
	/**
	 * 未离开人数
	 */
	private static final String NOT_EXIT_COUNT = "notExitCount";
	/**
	 * 可访问人数
	 */
	private static final String LICENSE_COUNT = "licenseCount";
	/**
	 * 交易量
	 */
	private static final String TRANSACTION_COUNT = "transactionCount";

	/**
	 * Public so other code can name the same Redis key; the value is stored with no expiry and
	 * stays until delReceiver removes it.
	 */
	public static final String VIS_VISITORLIST_RECEIVER = "VIS_VISITORLIST_RECEIVER";

	/**
	 * 动态获取通行证序列
	 * 
	 * @return
	 */
	@Override
	public Long getVisitorPinCount() {
		// Redis INCR is atomic, so concurrent callers never get the same value; a missing key
		// starts from 0, so the first call returns 1. The key never expires and never resets by
		// date.
		return stringRedisTemplate.opsForValue().increment(VISIT_PIN, 1);
	}

	/**
	 * 获取当天来访业务编号
	 * 
	 * @return
	 */
	@Override
	public Long getVisitCount() {
		// The date is a suffix here, so each day gets a new key and the counter restarts at 1 on
		// the first call of a day.
		String key = VISIT_NUMBER + EnvironmentUtil.getCurrentDate();
		return stringRedisTemplate.opsForValue().increment(key, 1);
	}

	/**
	 * Seeds the pin counter but never lowers it. A missing key is treated as "-1", and any serial
	 * that is numerically higher replaces the stored value.
	 */
	@Override
	public void initVisitorPin(String serial) {
		String oldSerial = StringUtils.defaultIfEmpty(stringRedisTemplate.opsForValue().get(VISIT_PIN), "-1");
		if (Long.parseLong(serial) > Long.parseLong(oldSerial)) {
			stringRedisTemplate.opsForValue().set(VISIT_PIN, serial);
		}
	}

	@Override
	public void initVisitNumber(String serial) {
		// Sets the current day's visit number key with a one-day expiry, so the next getVisitCount
		// increments from this serial. The write overwrites any existing value without comparing
		// it.
		stringRedisTemplate.boundValueOps(VISIT_NUMBER + EnvironmentUtil.getCurrentDate()).set(serial, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置历史访问总人数
	 * 
	 * @param historyCount
	 */
	@Override
	public void setHistoryCount(String historyCount) {
		// The statistics keys put the date first, the reverse of the visit number key; each value
		// lives for one day from the moment it is set.
		stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + HISTORY_COUNT).set(historyCount, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置当天访问人数
	 * 
	 * @param todayCount
	 */
	@Override
	public void setTodayCount(String todayCount) {
		stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + TODAY_COUNT).set(todayCount, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置离开人数
	 * 
	 * @param exitCount
	 */
	@Override
	public void setExitCount(String exitCount) {
		stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + EXIT_COUNT).set(exitCount, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置未离开人数
	 * 
	 * @param notExitCount
	 */
	@Override
	public void setNotExitCount(String notExitCount) {
		stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + NOT_EXIT_COUNT).set(notExitCount, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置授权访问人数
	 * 
	 * @param licenseCount
	 */
	@Override
	public void setLicenseCount(String licenseCount) {
		stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + LICENSE_COUNT).set(licenseCount, 1,
				TimeUnit.DAYS);
	}

	/**
	 * 设置交易量
	 * 
	 * @param transactionCount
	 */
	@Override
	public void setTransactionCount(String transactionCount) {
		// No date in the key and no expiry, so this value persists across days until it is
		// overwritten.
		stringRedisTemplate.boundValueOps(TRANSACTION_COUNT).set(transactionCount);
	}

	/**
	 * 获取交易量
	 * 
	 * @return
	 */
	@Override
	public String getTransactionCount() {
		return stringRedisTemplate.boundValueOps(TRANSACTION_COUNT).get();
	}

	/**
	 * 获取授权访问人数
	 * 
	 * @return
	 */
	@Override
	public String getCurrentMonthVisitorCount() {
		// Reads the same dated key that setLicenseCount writes, so it returns null when no license
		// count has been set today.
		return stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + LICENSE_COUNT).get();
	}

	/**
	 * 获取历史访问总人数
	 * 
	 * @return
	 */
	@Override
	public String getHistoryCount() {
		// Returns null once the dated key has expired or the date has changed since the last
		// setHistoryCount.
		return stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + HISTORY_COUNT).get();
	}

	/**
	 * 获取当天访问人数
	 * 
	 * @return
	 */
	@Override
	public String getTodayCount() {
		return stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + TODAY_COUNT).get();
	}

	/**
	 * 获取离开人数
	 * 
	 * @return
	 */
	@Override
	public String getExitCount() {
		return stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + EXIT_COUNT).get();
	}

	/**
	 * 获取未离开人数
	 * 
	 * @return
	 */
	@Override
	public String getNotExitCount() {
		return stringRedisTemplate.boundValueOps(EnvironmentUtil.getCurrentDate() + NOT_EXIT_COUNT).get();
	}

	/**
	 * 设置访客名单接收方
	 * 
	 * @param receiver
	 */
	@Override
	public void setReceiver(String receiver) {
		// Overwrites any earlier receiver; only one receiver is kept.
		stringRedisTemplate.opsForValue().set(VIS_VISITORLIST_RECEIVER, receiver);
	}

	/**
	 * 获取访客名单接收方
	 * 
	 * @return
	 */
	@Override
	public String getReceiver() {
		// Returns null when no receiver is set or after delReceiver.
		return stringRedisTemplate.opsForValue().get(VIS_VISITORLIST_RECEIVER);
	}

	/**
	 * 删除访客名单接收方
	 */
	@Override
	public void delReceiver() {
		stringRedisTemplate.delete(VIS_VISITORLIST_RECEIVER);
	}
}
