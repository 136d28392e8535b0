/* Stand-in for the platform's AuthConstUtil (the real one is not available). */
package com.zk.auth.util;

public class AuthConstUtil {
	/** PersBioTemplate.bioType of a fingerprint. */
	public static final Short FP_BIO_TYPE = 1;
}
