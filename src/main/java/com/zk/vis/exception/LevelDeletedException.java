/*
 * Thrown when a visitor level chosen for the entry no longer exists after the levels were
 * synchronised.
 */
package com.zk.vis.exception;

public class LevelDeletedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
