/* Stand-in for the platform's PersPersonUtil (the real one is not available). */
package com.zk.pers.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.ServletActionContext;

public class PersPersonUtil {
	/** Person ids handed to a module in one call. */
	private static final int BATCH_SIZE = 500;

	/**
	 * Stand-in for the face-cropping device library: there is no face detection, the whole picture
	 * is taken as the face. Returns 0, or -100 when the picture cannot be read or written.
	 */
	public static int cropFacePicture(String srcPath, String destPath) {
		try {
			File dest = new File(destPath);
			dest.getParentFile().mkdirs();
			Files.copy(new File(srcPath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			return -100;
		}
	}

	/** Removes the cropped face of the pin (pers/photo/cropFace/<pin> under the web root). */
	public static void delCropFace(String pin) {
		FileUtils.deleteQuietly(new File(ServletActionContext.getServletContext()
				.getRealPath(File.separator + "pers" + File.separator + "photo" + File.separator + "cropFace"), pin));
	}

	/** The texts of the chosen options: "A;B;C" with "0,2" gives "A,C". */
	public static String getValuesByIndex(String options, String indexes) {
		if (StringUtils.isBlank(indexes)) {
			return indexes;
		}
		String[] texts = options.split(";");
		List<String> values = new ArrayList<String>();
		for (String index : indexes.split(",")) {
			values.add(texts[Integer.parseInt(index.trim())]);
		}
		return StringUtils.join(values, ",");
	}

	/** True when the class declares a field of that name. */
	public static boolean isExistAttributes(Class<?> clazz, String name) {
		try {
			clazz.getDeclaredField(name);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	/** The comma list of ids in batches, each again a comma list. */
	public static List<String> cutToArray(String ids) {
		String[] all = StringUtils.split(ids, ',');
		List<String> batches = new ArrayList<String>();
		for (int i = 0; i < all.length; i += BATCH_SIZE) {
			batches.add(StringUtils.join(all, ',', i, Math.min(i + BATCH_SIZE, all.length)));
		}
		return batches;
	}
}
