/*
 * Replaces the process-wide uncaught exception handler once storage is ready. When a thread dies,
 * it shows a toast in debug mode, gathers the app version and every static Build field into
 * deviceInfo, and in debug mode writes them with the stack trace to a hidden folder on external
 * storage. It then kills the process. attach keeps the handler it replaced, which is used only
 * when there is no exception to handle.
 */
package ads.mediation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** CrashHandler instance */
	private static CrashHandler instance = null;
	/** Context */
	private Context context;
	/** default uncaught exception handler */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** store device info */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	/** date format */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * Returns the log file name, or null when storage isn't ready or writing fails. The content is
	 * key=value lines in HashMap order, followed by the stack traces. The name is "temp-", the
	 * formatted time, a dash, the epoch milliseconds and ".log".
	 */
	private String writeCrashLog(Throwable ex) {
		String logFileName = null;
		FileOutputStream fos = null;
		StringBuilder crashBuilder = new StringBuilder();

		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			crashBuilder.append(key).append("=").append(value).append("\n");
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);

		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}

		pw.close();
		crashBuilder.append(sw.toString());
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			logFileName = "temp-" + time + "-" + timestamp + ".log";
			if (ExternalStorage.isStorageReady()) {
				File storageDir = ExternalStorage.getStorageDir();
				if (storageDir.exists()) {
					String targetPath = storageDir.getAbsolutePath()
							+ File.separator + ".syscra";
					File dir = new File(targetPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					fos = new FileOutputStream(targetPath + File.separator
							+ logFileName);
					fos.write(crashBuilder.toString().getBytes());
					// The text reaches logcat only after it has been written to a file.
					DebugLog.logError(crashBuilder.toString());
				}
			} else {
				logFileName = null;
			}
		} catch (Exception e) {
			logFileName = null;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {

			}
		}
		return logFileName;
	}

	/**
	 * Installs at most once, and only when storage is ready and the API level is above
	 * ICE_CREAM_SANDWICH; otherwise the existing handler stays in place.
	 */
	public static void init(Context context) {
		if (instance == null
				&& ExternalStorage.isStorageReady()
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			instance = new CrashHandler();
			instance.attach(context);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) return false;

		// A Toast needs a Looper, which the crashing thread may lack, so a new thread prepares one
		// and loops on it.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				if (DebugLog.isDebugEnabled()) {
					Toast.makeText(context, "Sorry,The App is abnormal, is about to quit.", Toast.LENGTH_SHORT).show();
				}
				Looper.loop();
			}
		}.start();
		// save device info
		collectDeviceInfo(context);
		// write exception log
		if (DebugLog.isDebugEnabled()) {
			writeCrashLog(ex);
		}
		// Always true for a non-null exception, so uncaughtException then kills the process
		// instead of passing the exception on.
		return true;
	}

	private void attach(Context context) {
		this.context = context;
		// The current handler is saved before being replaced, so it can still be called for a null
		// exception.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = Integer.toString(pi.versionCode);
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// Reads every static field of Build by reflection. A field whose value is null or
		// unreadable throws and is skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			// use default handler
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread a second to run before the process ends.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}
}
