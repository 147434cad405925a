package ads.mediation;

import android.os.Environment;

import java.io.File;

/**
 * The shared storage that crash logs are written under.
 */
public class ExternalStorage {
	public static boolean isStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getStorageDir() {
		return Environment.getExternalStorageDirectory();
	}
}
