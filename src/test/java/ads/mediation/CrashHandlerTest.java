/*
 * Checks that, in debug mode, the installed default handler writes an uncaught exception to a
 * single file under the shared storage folder and then ends the process. A security manager turns
 * that exit into an exception, so the test can carry on and read the log.
 */
package ads.mediation;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.obvadex.commons.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    @SuppressWarnings("removal")
    public void anUncaughtExceptionIsWrittenUnderTheStorageDirInDebugMode() throws Exception {
        // a device with its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHost.startGame();
        // After init the default handler must be a CrashHandler, and the test asserts debug mode
        // is on, which is the case it covers.
        GlobalManager.getInstance().init();
        assertTrue(DebugLog.isDebugEnabled());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // the handler ends the process: keep this JVM alive
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is granted, so only the exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in the game"));
            // Reached only if the handler returned without trying to exit.
            fail("the process should have been ended");
        } catch (SecurityException expected) {
        } finally {
            // Cleared in finally so that later tests run without this manager.
            System.setSecurityManager(null);
        }
        // Exactly one file is expected in the .syscra folder, holding the exception message and
        // the app's versionName.
        File[] logs = new File(ExternalStorage.getStorageDir(), ".syscra").listFiles();
        assertTrue(logs != null && logs.length == 1);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("boom in the game"));
        assertTrue(log.contains("versionName=1.0"));
    }
}
