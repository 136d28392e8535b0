/*
 * Thrown when a visit's valid start time is after its valid end time.
 */
package com.zk.vis.exception;

public class StartTimeAfterEndTimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
