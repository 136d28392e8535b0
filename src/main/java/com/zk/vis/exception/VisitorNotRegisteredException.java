/*
 * Thrown when no open visit (entry without exit) is found for the visitor.
 */
package com.zk.vis.exception;

public class VisitorNotRegisteredException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
