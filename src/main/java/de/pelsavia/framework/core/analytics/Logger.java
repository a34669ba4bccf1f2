package de.pelsavia.framework.core.analytics;

import android.util.Log;

import java.util.function.Supplier;

/**
 * Logging facade of the app: writes to android.util.Log under a tag named after the owner
 * (a class, an object or a given name). Throwables are logged with their stack trace.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * @param owner a Class, a String used as tag, or any object whose class names the tag
     */
    public static Logger getLogger(Object owner) {
        if (owner instanceof Class) {
            // Only the simple name is used, so classes of the same name in different packages
            // share a tag.
            return new Logger(((Class<?>) owner).getSimpleName());
        }
        if (owner instanceof String) {
            return new Logger((String) owner);
        }
        // A null owner gets the tag "Logger" instead of failing.
        return new Logger(owner == null ? "Logger" : owner.getClass().getSimpleName());
    }

    public void verbose(Object message) {
        if (message instanceof Throwable) {
            // String.valueOf gives the throwable's own text as the message, and the third argument
            // adds the stack trace.
            Log.v(tag, String.valueOf(message), (Throwable) message);
        } else {
            Log.v(tag, String.valueOf(message));
        }
    }

    /**
     * The message is built only when called, e.g. verbose(() -> "..." + json).
     */
    public void verbose(Supplier<String> message) {
        // The supplier runs on every call of this method; a null it returns is logged as the text
        // "null".
        verbose((Object) message.get());
    }

    public void debug(Object message) {
        if (message instanceof Throwable) {
            Log.d(tag, String.valueOf(message), (Throwable) message);
        } else {
            Log.d(tag, String.valueOf(message));
        }
    }

    public void info(Object message) {
        if (message instanceof Throwable) {
            Log.i(tag, String.valueOf(message), (Throwable) message);
        } else {
            Log.i(tag, String.valueOf(message));
        }
    }

    public void error(Object message) {
        if (message instanceof Throwable) {
            Log.e(tag, String.valueOf(message), (Throwable) message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    /**
     * For states that must not happen; logged as error with a marker, never ends the app.
     */
    public void panic(Object message) {
        if (message instanceof Throwable) {
            // The prefix sets these apart from ordinary errors in the log; a null message gives
            // "PANIC: null".
            Log.e(tag, "PANIC: " + message, (Throwable) message);
        } else {
            Log.e(tag, "PANIC: " + message);
        }
    }
}
