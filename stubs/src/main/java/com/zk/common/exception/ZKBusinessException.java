/* Stand-in for the platform's ZKBusinessException (the real one is not available). */
package com.zk.common.exception;

public class ZKBusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ZKBusinessException() {
	}

	public ZKBusinessException(String message) {
		super(message);
	}
}
