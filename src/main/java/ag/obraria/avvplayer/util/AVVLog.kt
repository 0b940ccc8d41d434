/*
 * Sends log messages either to android.util.Log or to standard output, controlled by flags that
 * are read from the AVVSettings singleton on every call, so a changed setting applies from the
 * next message on. Each level method returns early unless showLogs is set. printlnLogs then picks
 * println, which writes "AVVLog: <tag> --> message", or the matching Log level, which gets
 * "AVVLog: <tag>" as its tag. debugProgress also needs showProgressLogs, and it uses the
 * "AVVProgressLog" prefix for Log.d, while its println branch still writes the "AVVLog" prefix.
 */
package ag.obraria.avvplayer.util

import ag.obraria.avvplayer.player.settings.AVVSettings
import android.util.Log

internal class AVVLog {

    companion object {
        /**
         * Each method's tag parameter shadows this constant, so the methods refer to it as
         * AVVLog.tag.
         */
        private const val tag: String = "AVVLog"
        private const val progressTag: String = "AVVProgressLog"

        internal fun v(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().printlnLogs) {
                    println(AVVLog.tag + ": " + tag + " --> " + message)
                } else {
                    Log.v(AVVLog.tag + ": " + tag, message)
                }
            }
        }

        internal fun e(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().printlnLogs) {
                    println(AVVLog.tag + ": " + tag + " --> " + message)
                } else {
                    Log.e(AVVLog.tag + ": " + tag, message)
                }
            }
        }

        internal fun i(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().printlnLogs) {
                    println(AVVLog.tag + ": " + tag + " --> " + message)
                } else {
                    Log.i(AVVLog.tag + ": " + tag, message)
                }
            }
        }

        internal fun d(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().printlnLogs) {
                    println(AVVLog.tag + ": " + tag + " --> " + message)
                } else {
                    Log.d(AVVLog.tag + ": " + tag, message)
                }
            }
        }

        internal fun w(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().printlnLogs) {
                    println(AVVLog.tag + ": " + tag + " --> " + message)
                } else {
                    Log.w(AVVLog.tag + ": " + tag, message)
                }
            }
        }

        /**
         * Both showLogs and showProgressLogs must be set, and output always goes at debug level.
         */
        internal fun debugProgress(tag : String, message : String) {
            if (AVVSettings.getInstance().showLogs) {
                if (AVVSettings.getInstance().showProgressLogs) {
                    if (AVVSettings.getInstance().printlnLogs) {
                        println(AVVLog.tag + ": " + tag + " --> " + message)
                    } else {
                        Log.d(progressTag + ": " + tag, message)
                    }
                }
            }
        }
    }

}
