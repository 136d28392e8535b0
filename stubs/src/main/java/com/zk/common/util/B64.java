/* Stand-in for the platform's B64 image helper (the real one is not available). */
package com.zk.common.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

public class B64 {
	/**
	 * Decodes base64 image data (a "data:...;base64," prefix is allowed) and writes it to the file.
	 */
	public static void GenerateImage(String imgStr, String imgFilePath) {
		byte[] bytes = Base64.getMimeDecoder().decode(imgStr.substring(imgStr.indexOf(',') + 1));
		try (OutputStream out = new FileOutputStream(imgFilePath)) {
			out.write(bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
