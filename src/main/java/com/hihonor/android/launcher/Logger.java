/*
 * Sends launcher log output to android.util.Log under one fixed tag. The verbose and dbg overloads
 * are gated by sHwDebug and the flag-checked info overloads by sHwInfo, while ii, warn and err
 * always write. A static initializer sets both flags once by reading three boolean static fields
 * on Log through reflection and combining them with Log.isLoggable for the tag. Multi-part
 * messages are joined by assembleLog and appendString. Overloads that take a Throwable drop the
 * stack trace whenever isSensitiveException matches, and log only the text.
 */
package com.hihonor.android.launcher;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.security.acl.NotOwnerException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.function.Supplier;
import java.util.jar.JarException;

/**
 * <p>
 * 桌面日志输出工具类
 */
public class Logger {
    /**
     * Gates every verbose and dbg overload. It is public and non-final, so code outside this class
     * can change it after the static initializer has run.
     */
    public static boolean sHwDebug = true;
    public static boolean sHwInfo = true;

    static {
        // getField throws NoSuchFieldException when Log has no field of that name. The last catch
        // handles it, and if that happens before any assignment both flags keep their default of
        // true.
        try {
            Field field = Log.class.getField("HWLog");
            Field fieldInfo = Log.class.getField("HWModuleLog");
            Field infos = Log.class.getField("HWINFO");
            sHwDebug = field.getBoolean(null);
            sHwInfo = infos.getBoolean(null);
            boolean moduleDebug = fieldInfo.getBoolean(null);
            // Each flag ends true if its own Log field is true, or if the module field is true and
            // the tag is loggable at that level. For example, with the debug field false, the
            // module field true and the tag loggable at DEBUG, sHwDebug becomes true.
            sHwDebug = sHwDebug || (moduleDebug && Log.isLoggable(
                    "HnLauncher", Log.DEBUG));
            sHwInfo = sHwInfo || (moduleDebug && Log.isLoggable(
                    "HnLauncher", Log.INFO));
            // This runs inside the static initializer, so info reads the sHwInfo value just
            // computed above.
            info(" sHwDebug:" + sHwDebug + " ; sHwInfo:" + sHwInfo + " ; hwModuleLog:" + moduleDebug);
        } catch (IllegalAccessException e) {
            info("Logger.init has occur IllegalAccessException");
        } catch (IllegalArgumentException e1) {
            info("Logger.init has occur IllegalArgumentException");
        } catch (Exception e2) {
            info("Logger.init has occur other Exception");
        }
    }

    /**
     * 输出verbose级别Log
     *
     * @param msg 日志内容
     */
    public static void verbose(String msg) {
        if (sHwDebug) {
            Log.v("HnLauncher", msg);
        }
    }

    /**
     * 输出verbose级别Log
     *
     * @param msg 日志内容
     * @param filedName 域名或变量名等
     */
    public static void verbose(String msg, String filedName) {
        if (sHwDebug) {
            Log.v("HnLauncher", assembleLog(msg, filedName));
        }
    }

    /**
     * 输出debug级别Log
     *
     * @param msg 日志内容
     */
    public static void dbg(String msg) {
        if (sHwDebug) {
            Log.d("HnLauncher", msg);
        }
    }

    /**
     * 输出debug级别Log
     *
     * @param msg 需要追加的前缀的内容
     * @param filedName 域名或变量名等
     */
    public static void dbg(String msg, String filedName) {
        if (sHwDebug) {
            Log.d("HnLauncher", assembleLog(msg, filedName));
        }
    }

    /**
     * 输出debug级别Log
     *
     * @param msg 需要追加的前缀
     * @param suffix 需要追加的后缀
     */
    public static void dbg(String msg, String... suffix) {
        if (sHwDebug) {
            // The suffix pieces are first joined with spaces and then appended to msg, so dbg("a",
            // "b", "c") logs "a b c". A call with exactly two Strings binds to dbg(String,
            // String), because Java prefers the non-varargs overload.
            Log.d("HnLauncher", assembleLog(msg, appendString(suffix)));
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     */
    public static void info(String msg) {
        if (sHwInfo) {
            Log.i("HnLauncher", msg);
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     * @param filedName 域名或变量名等
     */
    public static void info(String msg, String filedName) {
        if (sHwInfo) {
            Log.i("HnLauncher", assembleLog(msg, filedName));
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 需要追加的前缀
     * @param suffix 需要追加的后缀
     */
    public static void info(String msg, String... suffix) {
        if (sHwInfo) {
            Log.i("HnLauncher", assembleLog(msg, appendString(suffix)));
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     * @param tr Throwable
     */
    public static void info(String msg, Throwable tr) {
        if (sHwInfo) {
            // For a sensitive exception type, only the message is written and the stack trace is
            // left out. Every other Throwable is logged with its trace.
            if (isSensitiveException(tr)) {
                Log.i("HnLauncher", msg);
            } else {
                Log.i("HnLauncher", msg, tr);
            }
        }
    }

    /**
     * 输出info级别Log
     *
     * @param tr Throwable
     * @param msg 日志内容
     */
    public static void info(Throwable tr, String... msg) {
        if (sHwInfo) {
            if (isSensitiveException(tr)) {
                Log.i("HnLauncher", appendString(msg));
            } else {
                Log.i("HnLauncher", appendString(msg), tr);
            }
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     */
    public static void info(@NonNull Supplier<String> msg) {
        // The Supplier is evaluated only when info logging is on, so the cost of building the
        // message is skipped when sHwInfo is false.
        if (sHwInfo) {
            Log.i("HnLauncher", msg.get());
        }
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     */
    public static void ii(String msg) {
        // Writes at info level without checking sHwInfo, so it logs even when the gated info
        // overloads are silent.
        Log.i("HnLauncher", msg);
    }

    /**
     * 输出info级别Log
     *
     * @param msg 日志内容
     * @param figName 标记id名称
     */
    public static void ii(String msg, String figName) {
        Log.i("HnLauncher", assembleLog(msg, figName));
    }

    /**
     * 输出warn级别的Log
     *
     * @param msg 日志内容
     */
    public static void warn(String msg) {
        // No flag is checked here; warn output is always written.
        Log.w("HnLauncher", msg);
    }

    /**
     * 输出warn级别的Log
     *
     * @param msg 日志内容
     * @param figName 标记id名称
     */
    public static void warn(String msg, String figName) {
        Log.w("HnLauncher", assembleLog(msg, figName));
    }

    /**
     * 输出warn级别的Log
     *
     * @param msg 日志内容
     * @param tr Throwable
     */
    public static void warn(String msg, Throwable tr) {
        if (isSensitiveException(tr)) {
            Log.w("HnLauncher", msg);
        } else {
            Log.w("HnLauncher", msg, tr);
        }
    }

    /**
     * 输出warn级别的Log
     *
     * @param msg 前缀
     * @param suffix 后缀
     * @param tr Throwable
     */
    public static void warn(String msg, String suffix, Throwable tr) {
        if (isSensitiveException(tr)) {
            Log.w("HnLauncher", assembleLog(msg, suffix));
        } else {
            Log.w("HnLauncher", assembleLog(msg, suffix), tr);
        }
    }

    /**
     * 输出error级别的Log
     *
     * @param msg 日志内容
     */
    public static void err(String msg) {
        Log.e("HnLauncher", msg);
    }

    /**
     * 输出error级别的Log
     *
     * @param msg 前缀
     * @param suffix 后缀
     */
    public static void err(String msg, String suffix) {
        Log.e("HnLauncher", assembleLog(msg, suffix));
    }

    /**
     * 输出error级别的Log
     *
     * @param msg 日志内容
     * @param tr Throwable
     */
    public static void err(String msg, Throwable tr) {
        if (isSensitiveException(tr)) {
            Log.e("HnLauncher", msg);
        } else {
            Log.e("HnLauncher", msg, tr);
        }
    }

    /**
     * 输出error级别的Log
     *
     * @param msg 前缀
     * @param suffix 后缀
     * @param tr Throwable
     */
    public static void err(String msg, String suffix, Throwable tr) {
        if (isSensitiveException(tr)) {
            Log.e("HnLauncher", assembleLog(msg, suffix));
        } else {
            Log.e("HnLauncher", assembleLog(msg, suffix), tr);
        }
    }

    /**
     * Each piece is followed by a space, then the whole string is trimmed, so ("x", "y") gives "x
     * y" and an empty array gives "". A null element appends "null". A null array throws
     * NullPointerException in the loop.
     */
    public static String appendString(String... suffix) {
        StringBuilder builder = new StringBuilder(256);
        for (String s : suffix) {
            builder.append(s);
            builder.append(" ");
        }
        return builder.toString().trim();
    }

    /**
     * 判断是否暴露Log
     *
     * @param level 日志等级
     * @return 是否在对应的等级
     */
    public static boolean isLoggable(int level) {
        // Queries the platform setting for the tag directly, independent of sHwDebug and sHwInfo.
        return Log.isLoggable("HnLauncher", level);
    }

    /**
     * 是否打开hwInfo日志
     */
    public static boolean isHwInfoEnable() {
        return sHwInfo;
    }

    /**
     * Inserts one space unless msg already ends with one, so ("count:", "3") and ("count: ", "3")
     * both give "count: 3". A null msg becomes "null 3", and a null val is appended as "null".
     */
    public static String assembleLog(String msg, String val) {
        StringBuilder builder = new StringBuilder();
        if (msg != null && msg.endsWith(" ")) {
            builder.append(msg).append(val);
        } else {
            builder.append(msg).append(" ").append(val);
        }

        return builder.toString();
    }

    /**
     * Uses instanceof, so subclasses of the listed types also match. A null Throwable returns
     * false, which sends callers down the branch that passes tr to Log.
     */
    public static boolean isSensitiveException(Throwable e) {
        return e instanceof FileNotFoundException || e instanceof JarException
                || e instanceof MissingResourceException || e instanceof NotOwnerException
                || e instanceof ConcurrentModificationException || e instanceof BindException
                || e instanceof OutOfMemoryError || e instanceof StackOverflowError
                || e instanceof SQLException || e instanceof SecurityException
                || e instanceof IllegalStateException;
    }
}
