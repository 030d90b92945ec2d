/*
 * Names the external-storage folder where cropped photos go, and checks or creates paths under it;
 * every path is SDPATH followed by a relative name.
 */
package com.gallatec.user.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The folder where cropped photos are kept before upload.
 */
public class FileUtils {
	/** The sdcard "formats/" folder, with a trailing slash: the crop writes file:///sdcard/formats/NAME there. */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

	/** Whether SDPATH + fileName exists; "" asks about the folder itself. */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/** Creates SDPATH + dirName with its parents. */
	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		// isDirectory is tested first because mkdirs returns false for a folder that already
		// exists, and that case would otherwise throw.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}
}
