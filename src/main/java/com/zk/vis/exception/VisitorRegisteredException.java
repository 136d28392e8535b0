/*
 * Thrown when the visitor is already inside, or another visitor holds the same certificate. Unchecked,
 * so the entry already merged is rolled back.
 */
package com.zk.vis.exception;

public class VisitorRegisteredException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
