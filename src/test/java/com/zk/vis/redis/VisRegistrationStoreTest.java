/*
 * Visitor pins and visit numbers as the program makes them: counters of the real store on Redis,
 * formatted by VisStringUtil, and seeded from stored maxima as at startup.
 */
package com.zk.vis.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.common.util.EnvironmentUtil;
import com.zk.vis.VisTestBase;
import com.zk.vis.util.VisStringUtil;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class VisRegistrationStoreTest extends VisTestBase {
	@Autowired
	private IVisRegistrationStore store;
	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	private long nextPin() {
		String pin = VisStringUtil.createVisitorPin(store.getVisitorPinCount());
		assertTrue(pin, pin.matches("8\\d{8}"));
		return Long.parseLong(pin);
	}

	@Test
	public void pinsFollowOneAnotherAndSeedsNeverLowerTheCounter() {
		long pin = nextPin();
		// seeded from the stored maximum, as at startup: the next pin is still the following one
		store.initVisitorPin(VisStringUtil.getPinSerial(String.valueOf(pin)));
		assertEquals(pin + 1, nextPin());
		// lower maxima (and none at all) leave the counter alone
		store.initVisitorPin(VisStringUtil.getPinSerial(String.valueOf(pin - 1)));
		store.initVisitorPin(VisStringUtil.getPinSerial(null));
		assertEquals(pin + 2, nextPin());
		// a higher stored maximum raises it
		store.initVisitorPin(VisStringUtil.getPinSerial(String.valueOf(pin + 10)));
		assertEquals(pin + 11, nextPin());
	}

	@Test
	public void seedsCompareAsNumbers() {
		String counter = stringRedisTemplate.opsForValue().get("visitorPin");
		try {
			stringRedisTemplate.opsForValue().set("visitorPin", "9");
			store.initVisitorPin("10");
			assertEquals(11, store.getVisitorPinCount().longValue());
		} finally {
			stringRedisTemplate.opsForValue().set("visitorPin", counter);
		}
	}

	@Test
	public void visitNumbersCarryTheDayAndContinueAfterTheDaysMaximum() {
		String first = VisStringUtil.createVisitNumber(store.getVisitCount());
		assertTrue(first, first.matches(EnvironmentUtil.getCurrentDate().replace("-", "") + "\\d{4}"));
		String second = VisStringUtil.createVisitNumber(store.getVisitCount());
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
		store.initVisitNumber(VisStringUtil.getVisitSerial(second));
		assertEquals(Long.parseLong(second) + 1, Long.parseLong(VisStringUtil.createVisitNumber(store.getVisitCount())));
		// a maximum of another day starts the day's counter afresh
		assertEquals("0", VisStringUtil.getVisitSerial("200001010042"));
	}
}
