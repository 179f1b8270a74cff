/*
 * Replaces the process-wide default uncaught-exception handler with one shared instance that
 * reports a crash and then ends the process. init must run first, because the handler reads the
 * stored Context for the toast, the package info and the report path. On a crash it logs the trace
 * and shows a toast from a helper thread. It then puts version and Build fields into deviceInfo
 * and writes them, with the stack trace, to a text file on external storage. Finally it waits
 * three seconds and kills the process.
 */
package com.tortatix.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly when the class loads, and handed out by getInstance.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类
    Context context;//程序的Context对象
    //用来存储设备信息和异常信息
    private Properties deviceInfo = new Properties();


    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns "No Exception" for null. Otherwise it returns the printStackTrace text, which
     * already includes the chained causes.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter;
        String trace;
        if (throwable == null) {
            trace = "No Exception";
        } else {
            stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            trace = stringWriter.toString();
        }
        return trace;


    }

    /**
     * 初始化,注册Context对象,获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        context = ctx;
        // Keeps the previously installed handler before this instance replaces it for every
        // thread.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable throwable) {

        // A null throwable skips the report, but the process is still stopped below.
        if (throwable != null) {
            //当程序出错的时候，弹出一个有问题的提示
            LogUtils.logError("CrashHandler", stackTraceToString(throwable));

            // Toast needs a Looper on the thread that shows it, so a fresh thread prepares one and
            // loops while this thread goes on collecting data.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context.getApplicationContext(), "对不起，程序出错了，请重试。", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();

            //保存错误报告文件到SD卡
            LogUtils.logError("CrashHandler", stackTraceToString(throwable));
            //获取设备信息
            try {
                //获取app包信息
                PackageManager pm = context.getPackageManager();
                // If the package lookup fails, the error is logged and the report is written
                // without version entries.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    String versionName = pi.versionName == null ? "not set" : pi.versionName;
                    int versionCode = pi.versionCode;
                    deviceInfo.put("versionName", versionName);
                    deviceInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logError("CrashHandler", "Error while collect package info", e);
            }
            //获取系统信息
            Field[] fields = Build.class.getDeclaredFields();
            // Build's fields are static, so get(null) reads them. A field that cannot be read is
            // logged and skipped, and the loop continues.
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    deviceInfo.put(field.getName(), field.get(null));
                    LogUtils.logDebug("CrashHandler", field.getName() + " : " + field.get(null));
                } catch (Exception e) {
                    LogUtils.logError("CrashHandler", "Error while collect crash info", e);
                }
            }

            // 获取版本信息
            deviceInfo.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);
            // These keys are added after the reflection loop, so they overwrite any equal keys it
            // stored.
            deviceInfo.put("SDK", Build.VERSION.SDK);
            deviceInfo.put("VERSION.RELEASE", Build.VERSION.RELEASE);
            // path is null when the report file could not be written.
            String path = saveCrashReport(throwable);
            LogUtils.logError("CrashHandler", "lib project crashed, message saved to:" + path);

        }
        try {
            // The three-second pause gives the toast thread time to display before the process
            // dies.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            LogUtils.logError("CrashHandler", "Error : ", e);
        }
        // Kills the process, with System.exit(10) as a second way to end it.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件路径, 失败时返回 null
     */
    private String saveCrashReport(Throwable ex) {

        // 使用Writer来获取堆栈跟踪信息.
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);

        ex.printStackTrace(printWriter);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) { // 遍历打印，可以打印出引起异常的异常
            cause.printStackTrace(printWriter);
        }
        String stacktrace = result.toString();
        printWriter.close();

        // 构造错误日志文件的文件名
        String stacktraceFilename = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());

        deviceInfo.put("CURRENT_TIME", stacktraceFilename);
        deviceInfo.put("STACK_TRACE", stacktrace);

        // Writes one key=value line per entry. Properties is a hash table, so the line order is
        // not defined.
        StringBuilder reportSB = new StringBuilder();
        for (Map.Entry<Object, Object> entry : deviceInfo.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            reportSB.append(key).append("=").append(value).append("\n");
        }

        // 写错误文件
        FileOutputStream trace;
        try {
            // 此处将错误日志文件保存在SDCard的/packageName/目录下
            File reportFile = new File(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/"
                    + stacktraceFilename + ".txt");
            // The result of mkdirs is not checked. If the directory is missing, FileOutputStream
            // throws, and the catch below returns null.
            if (!reportFile.getParentFile().exists()) {
                reportFile.getParentFile().mkdirs();
            }

            trace = new FileOutputStream(reportFile);
            trace.write(reportSB.toString().getBytes());
            trace.close();
            return reportFile.getPath();
        } catch (Exception e) {
            // Any failure while writing is logged, and the caller gets null.
            LogUtils.logError("CrashHandler", "an error occured while writing report file...", e);
        }
        return null;
    }

}
