/*
 * The Redis store of the registration desks: the visitor pin and daily visit number counters,
 * the daily visitor statistics, the licence usage counts and the receiver of the daily visitor
 * list mail.
 */
package com.zk.vis.redis;

public interface IVisRegistrationStore {
	/** Next value of the visitor pin counter. */
	Long getVisitorPinCount();

	/** Next value of today's visit number counter. */
	Long getVisitCount();

	/** Sets the pin counter to serial when serial sorts after the stored value as text. */
	void initVisitorPin(String serial);

	/** Sets today's visit number counter to serial. */
	void initVisitNumber(String serial);

	void setHistoryCount(String historyCount);

	void setTodayCount(String todayCount);

	void setExitCount(String exitCount);

	void setNotExitCount(String notExitCount);

	/** Visitors of the current month, read back by getCurrentMonthVisitorCount. */
	void setLicenseCount(String licenseCount);

	/** Visitors of the two previous months. */
	void setTransactionCount(String transactionCount);

	String getTransactionCount();

	String getCurrentMonthVisitorCount();

	String getHistoryCount();

	String getTodayCount();

	String getExitCount();

	String getNotExitCount();

	void setReceiver(String receiver);

	String getReceiver();

	void delReceiver();
}
