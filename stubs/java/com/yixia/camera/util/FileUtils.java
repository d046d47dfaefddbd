// Stand-in for the Yixia VCamera video recorder SDK, which no registry serves: file helper.
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

	public static boolean checkFile(File f) {
		return f != null && f.exists();
	}
}
