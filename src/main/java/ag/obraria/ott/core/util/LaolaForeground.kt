/*
 * Decides whether the app as a whole is visible and tells listeners when it goes to the foreground
 * or the background. A resume marks the app as foreground at once. A pause only schedules a check
 * 500 ms later on the Handler, so switching between activities (pause, then resume) cancels the
 * check and reports nothing. Stop and destroy of a PlayerActivity also send a stop to the
 * analytics player adapter.
 */
package ag.obraria.ott.core.util

import ag.obraria.ott.core.ui.player.PlayerActivity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler

import java.util.concurrent.CopyOnWriteArrayList

class LaolaForeground: Application.ActivityLifecycleCallbacks {

    /**
     * isForeground is the state last reported to listeners, and paused stays true from a pause
     * until the next resume.
     */
    private var isForeground = false

    private var paused = true

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so this object
     * must be created on a thread that has a looper.
     */
    private val handler = Handler()

    private var check: Runnable? = null

    private val listeners: MutableList<LaolaAppVisibilityListener> = CopyOnWriteArrayList()

    companion object {
        var instance: LaolaForeground? = null

        fun init(app: Application) {
            if (instance == null) {
                instance = LaolaForeground()
                app.registerActivityLifecycleCallbacks(instance)
            }
        }

        fun get(): LaolaForeground? {return instance}
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        val wasForeground = isForeground
        isForeground = true
        paused = false

        // This cancels a pending background check, so a pause followed by a quick resume never
        // reports background.
        check?.let { handler.removeCallbacks(it) }

        // Only the change from background to foreground notifies listeners, and a failing listener
        // is logged so the others still run.
        if (!wasForeground) {
            OTTLog.d("Foreground", "went foreground")
            for (listener:  LaolaAppVisibilityListener in listeners) {
                try {
                    listener.onBecameForeground()
                } catch (exc: Exception) {
                    OTTLog.d("Foreground", "unhappy listener $exc")
                }
            }
        } else {
            OTTLog.d("Foreground", "still foreground")
        }
    }



    override fun onActivityPaused(activity: Activity) {
        paused = true

        // This drops any earlier pending check, so only the latest pause is evaluated.
        check?.let {handler.removeCallbacks(it)}
        // Background is only reported if no activity resumes within the delay
        check = Runnable{
            // For example, if activity A pauses at 0 ms and B resumes at 100 ms, this check is
            // removed before it runs. If nothing resumes by 500 ms, paused is still true and
            // background is reported once.
            if (isForeground && paused) {
                isForeground = false
                OTTLog.d("Background","went background" )
                for (listener:  LaolaAppVisibilityListener in listeners){
                    try {
                        listener.onBecameBackground()
                    } catch (exc: java.lang.Exception) {
                        OTTLog.e("Background", "Listener threw exception! $exc")
                    }
                }
            } else
            {
                OTTLog.d("Background","still foreground" )
            }
        }

        handler.postDelayed(check!!, 500)
    }

    override fun onActivityStopped(activity: Activity) {
        // A PlayerActivity that stops and is then destroyed triggers fireStop in both callbacks.
        if (activity is PlayerActivity) {
            activity.app.youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStop()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is PlayerActivity) {
            activity.app.youboraPlugin.getVideoAdapter()?.playerAdapter?.fireStop()
        }
    }

    fun addListener(listener: LaolaAppVisibilityListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LaolaAppVisibilityListener?) {
        listeners.remove(listener)
    }

    interface LaolaAppVisibilityListener {
        fun onBecameForeground()
        fun onBecameBackground()
    }
}
