package tv.freewheel.utils;

/**
 * Stand-in for the FreeWheel ad SDK (not served by any registry): its log level.
 */
public final class Logger {

    private static int logLevel;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
