/*
 * Thrown when the visited host does not exist or has left (status 1 or 2).
 */
package com.zk.vis.exception;

public class EmployeeStateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
