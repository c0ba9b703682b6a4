/*
 * Catches uncaught throwables from threads that have no handler of their own, once init has run.
 * It turns the stack trace into a one-line string, passes it to DaceSDKInterface.reportError with
 * the saved Context, and requests a synchronous send. It then hands the throwable to the
 * previously installed default handler.
 */
package com.obrefen.dace.control;

import android.content.Context;

import com.obrefen.dace.DaceSDKInterface;
import com.obrefen.dace.service.DaceServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/** Debug Log */
    private static final String TAG = "UncaughtExceptionHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    private static CrashHandler mInstance = null;           // CrashHandler实例
    private Context mContext;                               // 程序的Context对象

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // The instance is created on the first call, with no locking, and every later call returns
        // that same object.
        if (mInstance == null) {
        	mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * 捕获异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	ByteArrayOutputStream buf = null;
    	PrintStream printer = null;
    	try {
    		buf = new ByteArrayOutputStream();
			printer = new PrintStream(buf);
			ex.printStackTrace(printer);
			byte[] data = buf.toByteArray();
			// CR characters are dropped, and LF and tab become two-character escapes, so the trace
			// "at A\r\n\tat B" ends up on one line as at A, backslash-n, backslash-t, at B.
			String report = new String(data).replace("\r", "").replace("\n", "\\n").replace("\t", "\\t");
			DaceSDKInterface.reportError(mContext, report.toString().trim());
			DaceServiceHandler.getInstance().triggerSendDataSync();
		} catch (Exception e) {
		} finally {
			try {
				if (printer != null) {
					printer.close();
				}
				if (buf != null)
					buf.close();
			} catch (Exception e) {
			}
		}
		
        // 如果系统提供了默认的异常处理器，则交给系统处理
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

	public void init(Context ctx) {
        mContext = ctx;
        // The earlier default handler is saved before this handler replaces it, so
        // uncaughtException can forward to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

}
