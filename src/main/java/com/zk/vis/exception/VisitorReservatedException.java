/*
 * Thrown when the visitor already has a reservation for that day. Unchecked: it leaves methods that
 * declare no exceptions.
 */
package com.zk.vis.exception;

public class VisitorReservatedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
