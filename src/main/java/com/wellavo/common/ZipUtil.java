package com.wellavo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers.
 */
public class ZipUtil {

	/**
	 * Unpacks the zip into outDir, keeping the folders of its entries.
	 */
	public static void UnZipFolder(String zipPath, String outDir) throws Exception {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = zin.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
