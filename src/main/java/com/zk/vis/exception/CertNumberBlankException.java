/*
 * Thrown when a visitor is looked up by a blank certificate number.
 */
package com.zk.vis.exception;

public class CertNumberBlankException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
