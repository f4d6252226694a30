/*
 * Static logger that sends each message to Android logcat at one of five levels and, while the
 * file flag is on, appends the same line to a dated text file in external storage. Each public
 * level method reads its caller's stack frame, gets a default tag from the caller's source file
 * name, prefixes the message with thread, file, method and line via getLogInfo, then passes it to
 * writeLogtoFile. The master switch gates every call, and the file flag gates only the file copy.
 * delFile removes the file dated a set number of days back.
 */
package cn.selnolor.ble_card_api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyLog {

    public static final String SEPARATOR = ",";
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    public static final int LEVEL = VERBOSE;

    private static Boolean MYLOG_SWITCH = true; // 日志总开关
    /**
     * Copied from the master switch once, at class initialisation; later changes to the switch do
     * not update this flag.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;
    private static char MYLOG_TYPE = 'v';
    private static String MYLOG_PATH_SDCARD_DIR = "/sdcard/";
    /**
     * With 0, getDateBefore returns the current date, so delFile targets today's file.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// 删除日志文件时往前推的天数
    private static String MYLOGFILEName = "hdzb_log.txt";// 本类输出的日志文件名称
    /**
     * Shared formatter instances; they are only used inside writeLogtoFile and delFile, which are
     * static synchronized and so run one at a time under the class lock.
     */
    private static SimpleDateFormat mylogdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式
    public Context context;

    public static void v(String log) {
        if (MYLOG_SWITCH) {
            // Frame 3 is read as the code that called this method, past the frames of the
            // stack-trace calls and of v itself; calling v through another helper would make the
            // tag and location report that helper instead.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String tag = getDefaultTag(ste);
            Log.v(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("V", tag, getLogInfo(ste) + log);
        }
    }
    /**
     * A null or empty tag falls back to the file-derived tag, so callers can pass an empty string
     * to get the default.
     */
    public static void v(String tag, String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
        }
            Log.v(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("V", tag, getLogInfo(ste) + log);
        }
    }

    public static void d(String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String tag = getDefaultTag(ste);
            Log.d(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("D", tag, getLogInfo(ste) + log);
        }
    }
    public static void d(String tag, String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
            }
            Log.d(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("D", tag, getLogInfo(ste) + log);
        }
    }

    public static void i(String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String tag = getDefaultTag(ste);
            Log.i(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("I", tag, getLogInfo(ste) + log);
        }
    }
    public static void i(String tag, String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
        }
            Log.i(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("I", tag, getLogInfo(ste) + log);
        }
    }

    public static void w(String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String tag = getDefaultTag(ste);
            Log.w(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("W", tag, getLogInfo(ste) + log);
        }
    }
    public static void w(String tag, String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
        }
            Log.w(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("W", tag, getLogInfo(ste) + log);
        }
    }

    public static void e(String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String tag = getDefaultTag(ste);
            Log.e(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("E", tag, getLogInfo(ste) + log);
        }
    }
    public static void e(String tag, String log) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
        }
            Log.e(tag, getLogInfo(ste) + log);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("E", tag, getLogInfo(ste) + log);
        }
    }
    /**
     * Logcat receives the full throwable, but the file copy gets only its message on an indented
     * second line.
     */
    public static void e(String tag, String log, Throwable t) {
        if (MYLOG_SWITCH) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultTag(ste);
        }
            Log.e(tag, getLogInfo(ste) + log, t);
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile("E", tag, getLogInfo(ste) + log + "\n\t\t" + t.getMessage());
        }
    }

    /**
     * Cuts the source file name at its first dot, so "MainActivity.java" becomes the tag
     * "MainActivity".
     */
    public static String getDefaultTag(StackTraceElement stackTraceElement) {
        String fileName = stackTraceElement.getFileName();
        String stringArray[] = fileName.split("\\.");
        return stringArray[0];
    }
    /**
     * Builds a prefix such as "[ T=main,F=MainActivity.java,M=onCreate,L=42 ] " followed by a
     * newline and two tabs, so the message starts indented on the next line.
     */
    public static String getLogInfo(StackTraceElement stackTraceElement) {
        String threadName = Thread.currentThread().getName();
        long threadID = Thread.currentThread().getId();
        String fileName = stackTraceElement.getFileName();
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        StringBuilder stringBuilder = new StringBuilder()
                .append("T=").append(threadName).append(SEPARATOR)
                .append("F=").append(fileName).append(SEPARATOR)
                .append("M=").append(methodName).append(SEPARATOR)
                .append("L=").append(lineNumber);
        StringBuilder format = new StringBuilder().append("[ ").append(stringBuilder).append(" ] ").append("\n\t\t");
        return format.toString();
    }
    /**
     * Each call opens, appends and closes the file, so no writer is kept open between calls.
     */
    private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
        Date nowtime = new Date();
        // The day part becomes the file name prefix, so every calendar day gets its own file,
        // named yyyy-MM-dd followed by the fixed log name.
        String needWriteFiel = logfile.format(nowtime);
        String needWriteMessage = mylogdf.format(nowtime) + "    " + mylogtype
                + "    " + tag + "    " + text;
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir.toString(), needWriteFiel + MYLOGFILEName);

        try {
            // Opening in append mode keeps earlier entries of the same day rather than overwriting
            // them.
            FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            try {
                bufWriter.write(needWriteMessage);
                // Two line breaks leave a blank line between consecutive entries.
                bufWriter.newLine();
                bufWriter.newLine();
            } finally {
                // Closing in finally flushes the buffer even if a write fails part way.
                bufWriter.close();
            }
        } catch (IOException e) {
            // I/O errors are printed and swallowed, so a failed file write never reaches the
            // caller of the logging method.
            e.printStackTrace();
        }
    }
    /**
     * Builds the name from the date returned by getDateBefore and deletes that single file if it
     * exists; files for other days stay.
     */
    public static synchronized void delFile() {// 删除日志文件
        String needDelFiel = logfile.format(getDateBefore());
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, needDelFiel + MYLOGFILEName);
        if (file.exists()) {
            file.delete();
        }
    }
    private static Date getDateBefore() {
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // Calendar is lenient by default, so a day number below 1 rolls back into the previous
        // month, for example the 2nd minus 3 days gives the last day but one of the month before.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return c.getTime();
    }
}
