package com.wellavo.common;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Deletes the folder (or file) and everything in it; a null or missing path does nothing.
	 */
	public static void delFolder(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
