/*
 * Writes log lines under one fixed tag. Each line starts with the calling thread's id and the
 * caller's simple class and method name. The public methods differ only in log level and in
 * whether the message comes from a string resource read through the application context. All of
 * them hand the message and arguments to formatMessage, which fills in the arguments and finds the
 * caller from a stack trace.
 */
package app.camera;

import android.util.Log;

import com.beldavel.fenriro.FenriroApplication;

import java.util.Locale;
import java.util.MissingFormatArgumentException;

public final class Logger2 {
    private static final String TAG = "Fenriro";
    
    private Logger2() {
        // Throwing here means no instance can exist, even one made through reflection.
        throw new AssertionError();
    }
    
    public static void logResource(int resourceId, Object... args) {
        String msg = FenriroApplication.getAppContext().getString(resourceId);
        Log.i(TAG, formatMessage(msg, args));
    }
    
    @SuppressWarnings("unused") public static void logResourceVerbose(int msgId, Object... args) {
        String msg = FenriroApplication.getAppContext().getString(msgId);
        Log.v(TAG, formatMessage(msg, args));
    }
    
    public static void logResourceTagged(int resId, Object... args) {
        String msg = FenriroApplication.getAppContext().getString(resId);
        Log.d(TAG, formatMessage(msg, args));
    }
    
    public static void log(String message, Object... args) {
        Log.d(TAG, formatMessage(message, args));
    }
    
    @SuppressWarnings("unused") public static void logWithThrowable(Throwable t, String message, Object... args) {
        Log.e(TAG, formatMessage(message, args), t);
    }
    
    private static String formatMessage(String msg, Object... args) {
        
        String resultStr = msg;
        
        // A varargs call with no arguments arrives as an empty array, so formatting still runs.
        // Only an explicit null array skips it and keeps msg as it is. A missing argument leaves
        // the message empty.
        if (args != null) {
            resultStr = "";
            try {
                if (msg == null) {
                    resultStr = "Argument is NULL!";
                } else {
                    resultStr = String.format(
                            Locale.US,
                            msg,
                            args);
                }
            } catch (MissingFormatArgumentException err) {
            }
        }
        // A null message with a null argument array ends here as "", so the output always has a
        // text part.
        if (resultStr == null) {
            resultStr = "";
        }
        
        final StackTraceElement[] traces = new Throwable().fillInStackTrace().getStackTrace();
        
        String caller = "<unknown>";
        // Index 0 is this method and index 1 the public logging method, so the search starts at
        // the code that called Logger2.
        final int callerMethodPosition = 2;
        for (int i = callerMethodPosition, count = traces.length; i < count; i++) {
            if (!traces[i].getClass().equals(Logger2.class)) {
                String parentClass = traces[i].getClassName();
                String outerClass;
                // remove full class path
                outerClass = parentClass.substring(parentClass.lastIndexOf('.') + 1);
                // keep only the innermost class name
                outerClass = outerClass.substring(outerClass.lastIndexOf('$') + 1);
                // For example, "com.example.Main$Inner" with method run becomes "Inner.run".
                caller = outerClass + "." + traces[i].getMethodName();
                break;
            }
        }
        
        // The result looks like "[2] MainActivity.onCreate: text".
        String infoTag = String.format(Locale.US,
                "[%d] %s: %s",
                Thread.currentThread().getId(),
                caller,
                resultStr);
        return infoTag;
    }
}
