/*
 * Thrown when the card number asked for is already held by another person's pin. Unchecked, so the
 * entry already merged is rolled back.
 */
package com.zk.vis.exception;

public class CardDuplicateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
