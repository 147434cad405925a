/*
 * Resolves resource ids by name and type, and unpacks a zip into a folder. Each id getter goes
 * through lookup, which tries the static packageName first and then the context's own package, so
 * a name found in neither gives 0. getFileDiff stands apart from the getters: it streams each zip
 * entry to disk and collects the names it wrote.
 */
package ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Finds resources by name, in packageName when it is set, else in the context's own package, and
 * unpacks the config zip.
 */
public class ResourceLookup {
	public static String packageName = null;

	private static int lookup(Context context, String name, String type) {
		int id = 0;
		// A null or empty packageName skips straight to the context's own package.
		if (!TextUtils.isEmpty(packageName)) {
			id = context.getResources().getIdentifier(name, type, packageName);
		}
		// getIdentifier gives 0 when nothing matches, so only a miss falls through to the second
		// package.
		if (id == 0) {
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		}
		return id;
	}

	public static int getResourceId(Context context, String name) {
		return lookup(context, name, "drawable");
	}

	public static int getDrawableId(Context context, String name) {
		return lookup(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return lookup(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return lookup(context, name, "layout");
	}

	public static int getLayout(Context context, String name) {
		return lookup(context, name, "layout");
	}

	public static int findLayout(Context context, String name) {
		return lookup(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return lookup(context, name, "id");
	}

	public static int findId(Context context, String name) {
		return lookup(context, name, "id");
	}

	/**
	 * Unzips zip into dir and returns the names of the files written, joined with ",".
	 */
	public static String getFileDiff(File zip, File dir) {
		StringBuilder names = new StringBuilder();
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			byte[] buffer = new byte[4096];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made first, so a file entry listed before its folder's entry
				// can still be written.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				// Directory entries are left out of the result, so files a/b.txt and c.txt give
				// "a/b.txt,c.txt".
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(entry.getName());
			}
		} catch (IOException e) {
			// After a read or write error the names of the files already written are still
			// returned.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return names.toString();
	}
}
