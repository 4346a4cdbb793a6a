/*
 * Handles uncaught exceptions by printing the trace, appending a text report to error.log unless
 * the error matches one of two known messages on thread 1, and then killing the process. The
 * stackTraceOf helpers turn exceptions into trace strings wrapped in CRLF line breaks.
 */
package com.mj.tv.appstore.tvkit.crash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final String EMPTY_STRING = "";
    private static String logDir;

    /**
     * Uses printStackTrace, so the text includes the message and any cause chain; a failure while
     * formatting yields an empty string.
     */
    public static final String stackTraceOf(Exception e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return EMPTY_STRING;
        }
    }

    /**
     * Lists only this throwable's own frames, one tab-indented line each, without its message or
     * causes.
     */
    public static final String stackTraceOf(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            for (StackTraceElement traceElement : e.getStackTrace()) {
                sw.append("\t" + traceElement.toString() + "\n");
            }
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return EMPTY_STRING;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();


        if (!isIgnorable(thread, throwable)) {
            saveLog(thread, throwable);

            report(thread, throwable);

        }

        if (!(throwable instanceof IndexOutOfBoundsException)) {
            if (throwable instanceof NullPointerException) {
                // 不做处理
            }
        }

      // Reached on every path, ignorable or not, so the process always ends here and no other
      // handler is invoked.
      android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 可忽略的异常
    private boolean isIgnorable(Thread thread, Throwable throwable) {
        // Matches only on the thread whose id is 1 and on the start of throwable.toString(), which
        // is the class name followed by the message.
        boolean isIgnorable_0 = thread != null && thread.getId() == 1 && throwable != null && throwable.toString() != null && throwable.toString().startsWith("java.lang.RuntimeException: Unable to destroy activity");
        boolean isIgnorable_1 = thread != null && thread.getId() == 1 && throwable != null && throwable.toString() != null && throwable.toString().startsWith("java.lang.IllegalStateException: Activity has been destroyed");
        return isIgnorable_0 || isIgnorable_1;
    }

    private void report(Thread thread, Throwable throwable) {
        buildReport(thread, throwable);
    }

    private void saveLog(Thread thread, Throwable throwable) {
        String msg = buildReport(thread, throwable);

        String fileName = "error.log";

        File logFile = new File(logDir, fileName);
        OutputStream os = null;
        try {
            // Opened in append mode, so each crash adds to the existing file; write or close
            // failures are printed and swallowed so the process kill still happens.
            os = new FileOutputStream(logFile, true);

            os.write(msg.getBytes("utf-8"));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                    os = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String buildReport(Thread thread, Throwable throwable) {
        StringBuffer b = new StringBuffer();
        for (StackTraceElement traceElement : throwable.getStackTrace()) {
            b.append("\t" + traceElement.toString() + "\n");
        }

        String date = new Date(System.currentTimeMillis()).toLocaleString();
        String stackTraceME = "Uncaught Exception in thread ===>" + thread.getName();
        String stackTraceCause = "Uncaught Exception cause by ===>" + throwable.toString();

        // For example, a NullPointerException on thread main gives the local date, 'Uncaught
        // Exception in thread ===>main', 'Uncaught Exception cause by
        // ===>java.lang.NullPointerException', the tab-indented frames, then the separator line
        // and a blank line.
        String msg = date + "\n" + stackTraceME + "\n" + stackTraceCause + "\n" + b.toString() + ">>>>=================================================================================================<<<<" + "\n\n";
        return msg;
    }
}
