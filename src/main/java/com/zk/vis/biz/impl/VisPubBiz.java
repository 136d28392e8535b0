/*
 * Publishes the registration events on the Redis channel "vis" for whatever listens there: a JSON
 * object {type: "entry" | "exit" | "reservation", transaction, visitor, reservation} with the
 * exposed fields of each, or a raw message such as "autoClick". Publishing is best effort: a
 * failure is logged and never breaks the entry or exit that published. Also reads the daily
 * visitor counts for the registration desk.
 */
package com.zk.vis.biz.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zk.vis.biz.IVisPubBiz;
import com.zk.vis.biz.IVisRegistrationBiz;
import com.zk.vis.entity.VisReservation;
import com.zk.vis.entity.VisTransaction;
import com.zk.vis.entity.VisVisitor;
import com.zk.vis.redis.IVisRegistrationStore;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class VisPubBiz implements IVisPubBiz {
	public static final String CHANNEL = "vis";

	private final Logger log = Logger.getLogger(VisPubBiz.class);

	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	@Resource(name = "stringRedisTemplate")
	private StringRedisTemplate stringRedisTemplate;

	@Autowired
	private IVisRegistrationStore visRegistrationStore;

	@Autowired
	private IVisRegistrationBiz visRegistrationBiz;

	@Override
	public void putEntry(VisTransaction visTransaction, VisVisitor visitor) {
		pubEvent("entry", visTransaction, visitor, null);
	}

	@Override
	public void pubExit(VisTransaction visTransaction) {
		pubEvent("exit", visTransaction, null, null);
	}

	@Override
	public void pubReservationb(VisVisitor visitor, VisReservation visReservation) {
		pubEvent("reservation", null, visitor, visReservation);
	}

	@Override
	public void publish(String message) {
		try {
			stringRedisTemplate.convertAndSend(CHANNEL, message);
		} catch (RuntimeException e) {
			log.error("Cannot publish " + message, e);
		}
	}

	private void pubEvent(String type, VisTransaction visTransaction, VisVisitor visitor, VisReservation visReservation) {
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("type", type);
		event.put("transaction", visTransaction);
		event.put("visitor", visitor);
		event.put("reservation", visReservation);
		String message;
		try {
			message = gson.toJson(event);
		} catch (RuntimeException e) {
			log.error("Cannot publish the " + type + " event", e);
			return;
		}
		publish(message);
	}

	/**
	 * The counts of today's keys; once the day has changed they are counted afresh first.
	 */
	@Override
	public Map<String, String> getVisitorCount() {
		Map<String, String> counts = readCounts();
		if (counts.containsValue(null)) {
			visRegistrationBiz.visitorCount();
			counts = readCounts();
		}
		return counts;
	}

	private Map<String, String> readCounts() {
		Map<String, String> counts = new HashMap<String, String>();
		counts.put("historyCount", visRegistrationStore.getHistoryCount());
		counts.put("todayCount", visRegistrationStore.getTodayCount());
		counts.put("exitCount", visRegistrationStore.getExitCount());
		counts.put("notExitCount", visRegistrationStore.getNotExitCount());
		return counts;
	}
}
