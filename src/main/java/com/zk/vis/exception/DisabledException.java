/*
 * Thrown when the visitor is on the blacklist (disabled) and may not enter or be reserved.
 */
package com.zk.vis.exception;

public class DisabledException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
