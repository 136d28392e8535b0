/* Stand-in for the access-control module's device service (the real one and the devices are not available). */
package com.zk.acc.biz.impl;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("accDeviceBiz")
public class AccDeviceBiz {
	private static final Logger logger = Logger.getLogger(AccDeviceBiz.class);

	/**
	 * Would set the devices of the levels to remove temporary users after that many minutes (-1:
	 * never). There are no devices to set, so the request is logged.
	 */
	public void setCleanTempUserTime(String levelIds, Integer minutes) {
		logger.info("Devices of access levels " + levelIds + " remove temporary users after " + minutes + " minutes");
	}
}
