/*
 * Handles an uncaught exception by appending a crash report to crash.log, then relaunching the app
 * and exiting the process. The report header holds the time, the device brand and model, the OS
 * release, and the package name, version name and version code; the stack trace follows. The
 * static mContext must be set before a crash reaches uncaughtException, because the log path, the
 * package lookup and the relaunch all read it.
 */
package app.ui.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.core.storage.FileDirs;
import app.util.text.StringHelper;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static Context mContext;

    public static final CrashHandler INSTANCE = new CrashHandler();


    @SuppressLint("SimpleDateFormat")
    public static final Format FORMAT = new SimpleDateFormat("");


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FileDirs.resolveDir(mContext, "").getAbsolutePath());
        // The path is the resolved directory, then the platform file separator, then crash.log.
        final String logPath = StringHelper.appendTwoTexts(stringBuilder, FILE_SEPARATOR, "crash.log");
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing own package is rethrown unchecked through sneakyThrow, so in that case no
            // log is written and no relaunch happens.
            throw sneakyThrow(ex);
        }

        StringWriter stringWriter = new StringWriter();
        String time = FORMAT.format(new Date(System.currentTimeMillis()));
        PrintWriter printWriter = new PrintWriter(stringWriter);

        stringWriter.append("" +
                "******************** CRASH LOG ******************** \r\n" +
                "Time: " + time + "\r\n" +
                "Model: " + Build.BRAND + " " + Build.MODEL + "\r\n" +
                "OSVersion: " + Build.VERSION.RELEASE + "\r\n" +
                "PackageName: " + info.packageName + "\r\n" +
                "VersionName: " + info.versionName + "\r\n" +
                "VersionCode: " + info.versionCode + "\r\n");

        // printStackTrace also writes causes and suppressed exceptions into the same buffer.
        e.printStackTrace(printWriter);
        stringWriter.append("******************** CRASH LOG END ********************");
        stringWriter.append("\r\n");
        stringWriter.flush();
        final StringBuffer sb = stringWriter.getBuffer();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> written = executor.submit(() ->{
            Boolean isSuccess = false;
            // Opened in append mode, so reports from earlier crashes stay above the new one.
            BufferedWriter bw = new BufferedWriter(new FileWriter(logPath, true));
            bw.write(sb.toString());
            bw.close();
            isSuccess=true;
            return isSuccess;
        });
        // The process exits below, so the write is waited for; a failed write leaves no log.
        try {
            written.get();
        } catch (Exception ignored) {
        }

        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // NEW_TASK lets a context that is not an Activity start the activity, and CLEAR_TASK drops
        // the activities of the old task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(launchIntent);
        // Ends the crashed process after the relaunch has been requested.
        Runtime.getRuntime().exit(0);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception leaves unchanged; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Platform file separator, used when building the log path.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
}
