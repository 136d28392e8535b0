/*
 * Declares the publishing of registration events (entry, exit, new reservation, raw messages)
 * and the live visitor counts shown on the registration desk.
 */
package com.zk.vis.biz;

import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;

import java.util.Map;

public interface IVisPubBiz {
	public void putEntry(VisTransaction visTransaction, VisVisitor visitor);

	public void pubExit(VisTransaction visTransaction);

	public void pubReservationb(VisVisitor visitor, VisReservation visReservation);

	public void publish(String message);

	/**
	 * The daily counts: historyCount, todayCount, exitCount and notExitCount.
	 */
	public Map<String, String> getVisitorCount();
}
