/*
 * Thrown when the visitor has more than one valid reservation for today.
 */
package com.zk.vis.exception;

public class MultipleReservationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
