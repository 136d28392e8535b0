/*
 * Thrown when a reservation is made for a visitor who is registered (inside) on that day. Unchecked:
 * it leaves methods that declare no exceptions. The lower-case name is the one the code uses.
 */
package com.zk.vis.exception;

public class visitorRegisteringException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
