/*
 * Writes tagged debug output to Android's log, gated by one process-wide switch that starts off.
 * Instances come either from per-name lazy getters backed by static fields or from getLogger,
 * which caches them by name in a table; both paths just build a MyLogger holding a tag. Every log
 * call checks the switch, then walks the current stack to find the first frame outside this class.
 * It prefixes the message with the instance tag, thread name, file, line and method. All output
 * goes under the single Android tag TAG, so the instance tag appears only inside the message text,
 * and the JSON helpers pretty-print object or array text before sending it through the same level
 * methods.
 */
package syledex.orvibo.com.config.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLogger {

    /**
     * Shared by every instance; while it is false, every log method returns before inspecting the
     * stack, so a disabled call costs only this check.
     */
    public static boolean enabled = false;

    /**
     * Each of these is set on the first call of its matching getter and then reused; getLogger
     * never reads or writes them, so getLogger("comm") and getCommLogger() return different
     * instances.
     */
    public static MyLogger zetaLogger;
    public static MyLogger etaLogger;
    public static MyLogger commLogger;
    public static MyLogger alphaLogger;
    public static MyLogger betaLogger;
    public static MyLogger gammaLogger;
    public static MyLogger deltaLogger;
    public static MyLogger epsilonLogger;
    public static MyLogger hmDebugLogger;
    public static MyLogger commSharedLogger;
    public static MyLogger kDebugLogger;

    /**
     * These serve as the tags of the zeta and eta loggers, so their location prefix starts with
     * these marker strings, trailing space included.
     */
    public static final String ZETA_PREFIX = "@zeta@ ";
    public static final String ETA_PREFIX = "@eta@ ";

    public static final String COMM_NAME = "comm";
    public static final String ALPHA_NAME = "alpha";
    public static final String BETA_NAME = "beta";
    public static final String HM_DEBUG_TAG = "HMDebug";
    public static final String COMM_TAG = "comm";
    public static final String DELTA_TAG = "delta";
    public static final String GAMMA_NAME = "gamma";
    public static final String EPSILON_TAG = "epsilon";
    public static final String K_DEBUG_TAG = "KDebug";

    /**
     * Backs getLogger with one instance per distinct name, created on first request and kept for
     * the life of the process.
     */
    public static Hashtable<String, MyLogger> loggers = new Hashtable<String, MyLogger>();

    /**
     * This is the only tag passed to android.util.Log; the per-instance tag field shows up inside
     * the message text instead.
     */
    public static final String TAG = "HomeMate";
    public String tag;

    public MyLogger(String tag) {
        this.tag = tag;
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }

    public static MyLogger getCommSharedLogger() {
        if (commSharedLogger == null) {
            commSharedLogger = new MyLogger(COMM_TAG);
        }

        return commSharedLogger;
    }

    public static MyLogger getHmDebugLogger() {
        if (hmDebugLogger == null) {
            hmDebugLogger = new MyLogger(HM_DEBUG_TAG);
        }

        return hmDebugLogger;
    }

    public static MyLogger getGammaLogger() {
        if (gammaLogger == null) {
            gammaLogger = new MyLogger(GAMMA_NAME);
        }

        return gammaLogger;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static MyLogger getZetaLogger() {
        if (zetaLogger == null) {
            zetaLogger = new MyLogger(ZETA_PREFIX);
        }

        return zetaLogger;
    }

    public static MyLogger getKDebugLogger() {
        if (kDebugLogger == null) {
            kDebugLogger = new MyLogger(K_DEBUG_TAG);
        }

        return kDebugLogger;
    }

    public static MyLogger getCommLogger() {
        if (commLogger == null) {
            commLogger = new MyLogger(COMM_NAME);
        }

        return commLogger;
    }

    public static MyLogger getEpsilonLogger() {
        if (epsilonLogger == null) {
            epsilonLogger = new MyLogger(EPSILON_TAG);
        }

        return epsilonLogger;
    }

    public static MyLogger getEtaLogger() {
        if (etaLogger == null) {
            etaLogger = new MyLogger(ETA_PREFIX);
        }

        return etaLogger;
    }

    public static MyLogger getBetaLogger() {
        if (betaLogger == null) {
            betaLogger = new MyLogger(BETA_NAME);
        }

        return betaLogger;
    }

    public static MyLogger getDeltaLogger() {
        if (deltaLogger == null) {
            deltaLogger = new MyLogger(DELTA_TAG);
        }

        return deltaLogger;
    }

    /**
     * 返回调用栈中第一个不属于 Thread 或 MyLogger 的位置描述
     */
    private String getCallerLocation() {
        // The trace begins with frames of the stack-capturing machinery itself, which are native
        // or belong to Thread, followed by this class's own frames; skipping both leaves the code
        // that called the public log method.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste == null) {
            return null;
        }

        for (StackTraceElement element : ste) {
            if (element.isNativeMethod()
                    || element.getClassName().equals(Thread.class.getName())
                    || element.getClassName().equals(MyLogger.class.getName())) {
                continue;
            }
            return tag + "[ " + Thread.currentThread().getName() + ": " + element.getFileName()
                    + ":" + element.getLineNumber() + " " + element.getMethodName() + "() ]";
        }
        // Reached only when every frame was skipped; the callers then log the bare message without
        // a location.
        return null;
    }

    /**
     * These values match android.util.Log's VERBOSE and INFO constants and are used by levelName
     * alongside Log's own constants.
     */
    public static final int VERBOSE_LEVEL = 2;
    public static final int INFO_LEVEL = 4;
    public static final String INFO_LEVEL_NAME = "I";
    public static final String ERROR_LEVEL_NAME = "E";
    public static final String WARN_LEVEL_NAME = "W";
    public static final String VERBOSE_LEVEL_NAME = "V";
    public static final String DEBUG_LEVEL_NAME = "D";

    public void logInfo(Object msg) {
        if (isEnabled()) {
            // The location is looked up only after the switch passes, because walking the stack is
            // the costly step.
            final String caller = getCallerLocation();
            if (isEnabled()) {
                // With a location, msg is string-concatenated, so a null msg prints as "null"; the
                // fallback branch calls msg.toString() directly.
                if (caller != null) {
                    Log.i(TAG, caller + " - " + msg);
                } else {
                    Log.i(TAG, msg.toString());
                }
            }
        }

    }

    /**
     * Unlike the fixed getters, this accepts any string as a name, and repeated calls with the
     * same name return the same instance.
     */
    public static MyLogger getLogger(String loggerName) {
        MyLogger logger = loggers.get(loggerName);

        if (logger == null) {
            logger = new MyLogger(loggerName);
            loggers.put(loggerName, logger);
        }

        return logger;
    }

    /** The shared comm logger, which SyleDexHelper and ApWifiHelper log through. */
    public static MyLogger getLogger() {
        return getCommLogger();
    }

    public void log(Object msg) {
        logInfo(msg);
    }

    public void log(Exception e) {
        logException(e);
    }

    public void debug(String msg) {
        logDebug(msg);
    }

    public void logError(Object msg) {
        if (isEnabled()) {
            final String caller = getCallerLocation();
            if (isEnabled()) {
                if (caller != null) {
                    Log.e(TAG, caller + " - " + msg);
                } else {
                    Log.e(TAG, msg.toString());
                }
            }
        }

    }

    public void logVerbose(Object msg) {
        if (isEnabled()) {
            final String caller = getCallerLocation();
            if (isEnabled()) {
                if (caller != null) {
                    Log.v(TAG, caller + " - " + msg);
                } else {
                    Log.v(TAG, msg.toString());
                }
            }
        }

    }

    public void logWarn(Object msg) {
        if (isEnabled()) {
            final String caller = getCallerLocation();
            if (isEnabled()) {
                if (caller != null) {
                    Log.w(TAG, caller + " - " + msg);
                } else {
                    Log.w(TAG, msg.toString());
                }
            }
        }

    }

    public static MyLogger getAlphaLogger() {
        if (alphaLogger == null) {
            alphaLogger = new MyLogger(ALPHA_NAME);
        }

        return alphaLogger;
    }

    /**
     * Emits only the location and a separator, which marks that a line of code was reached.
     */
    public void logDebug() {
        if (isEnabled()) {
            final String caller = getCallerLocation();
            if (isEnabled()) {
                if (caller != null) {
                    Log.d(TAG, caller + " - ");
                } else {
                    Log.d(TAG, "");
                }
            }
        }
    }

    public void logDebug(Object msg) {
        if (isEnabled()) {
            final String caller = getCallerLocation();
            if (isEnabled()) {
                if (caller != null) {
                    Log.d(TAG, caller + " - " + msg);
                } else {
                    Log.d(TAG, msg.toString());
                }
            }
        }
    }

    /**
     * Null or empty text is reported as such, and text starting with "{" or "[" is parsed and
     * re-indented with four spaces per level; any other text is dropped with no output.
     */
    public void logJson(final String json) {
        if (TextUtils.isEmpty(json)) {
            logDebug("Empty/Null json content");
            return;
        }

        try {
            if (json.startsWith("{")) {
                final JSONObject jsonObject = new JSONObject(json);
                logDebug(jsonObject.toString(4));
            } else if (json.startsWith("[")) {
                final JSONArray jsonArray = new JSONArray(json);
                logDebug(jsonArray.toString(4));
            }
        } catch (JSONException e) {
            logError(e.getMessage() + "\n" + json);
        } catch (Exception e) {
            logError(e.getMessage() + "\n" + json);
        }
    }

    /**
     * Passes the exception to Log so that its stack trace is printed; no caller location is added.
     */
    public void logException(Exception e) {
        if (isEnabled() && isEnabled()) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Builds a bracketed header from the thread name, tag and caller location, then hands the
     * throwable to Log to print its stack trace.
     */
    public void logError(String msg, Throwable t) {
        if (isEnabled()) {
            String caller = getCallerLocation();
            if (isEnabled()) {
                Log.e(TAG, "{Thread:" + Thread.currentThread().getName() + "}" + "[" + tag
                        + caller + ":] "
                        + msg + "\n", t);
            }
        }
    }

    /**
     * Maps android.util.Log level constants to the matching method; VERBOSE or any unlisted value
     * logs nothing.
     */
    private void logAtLevel(int level, String msg) {
        switch (level) {
            case Log.DEBUG:
                logDebug(msg);
                break;
            case Log.INFO:
                logInfo(msg);
                break;
            case Log.WARN:
                logWarn(msg);
                break;
            case Log.ERROR:
                logError(msg);
                break;
        }
    }

    /**
     * Maps a level to its one-letter name, so 4 gives "I" and Log.WARN (5) gives "W"; any value
     * not listed falls back to "D".
     */
    public static String levelName(int level) {
        switch (level) {
            case INFO_LEVEL:
                return INFO_LEVEL_NAME;
            case Log.DEBUG:
                return DEBUG_LEVEL_NAME;
            case Log.WARN:
                return WARN_LEVEL_NAME;
            case Log.ERROR:
                return ERROR_LEVEL_NAME;
            case VERBOSE_LEVEL:
                return VERBOSE_LEVEL_NAME;
        }

        return DEBUG_LEVEL_NAME;
    }

    /**
     * Follows the same parse-and-indent flow as logJson, but sends the formatted text at the
     * requested level through logAtLevel; the empty-input notice still goes out at debug and parse
     * errors at error.
     */
    public void logJsonAtLevel(final String json, int level) {
        if (TextUtils.isEmpty(json)) {
            logDebug("Empty/Null json content");
            return;
        }

        try {
            if (json.startsWith("{")) {
                final JSONObject jsonObject = new JSONObject(json);
                logAtLevel(level, jsonObject.toString(4));
            } else if (json.startsWith("[")) {
                final JSONArray jsonArray = new JSONArray(json);
                logAtLevel(level, jsonArray.toString(4));
            }
        } catch (JSONException e) {
            logError(e.getMessage() + "\n" + json);
        } catch (Exception e) {
            logError(e.getMessage() + "\n" + json);
        }
    }

    /**
     * Puts the prefix before the formatted JSON with two spaces between them, so a label and its
     * payload land in one log entry.
     */
    public void logJsonWithPrefix(final String prefix, final String json) {
        if (TextUtils.isEmpty(json)) {
            logDebug("Empty/Null json content");
            return;
        }

        try {
            if (json.startsWith("{")) {
                final JSONObject jsonObject = new JSONObject(json);
                logDebug(prefix + "  " + jsonObject.toString(4));
            } else if (json.startsWith("[")) {
                final JSONArray jsonArray = new JSONArray(json);
                logDebug(prefix + "  " + jsonArray.toString(4));
            }
        } catch (JSONException e) {
            // Only the JSONException path keeps the prefix in the error output; the general catch
            // logs the raw json alone.
            logError(e.getMessage() + "\n" + prefix + "  " + json);
        } catch (Exception e) {
            logError(e.getMessage() + "\n" + json);
        }
    }

}
