// Stand-in for the bundled common.file.util library (not served by any registry): FileTransfer.transfer
// unpacks a downloaded course archive (zip) into the given folder. Only the member the app calls.
package common.file.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileTransfer {

	public static void transfer(File source, File destDir) {
		try {
			ZipFile zip = new ZipFile(source);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File target = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
