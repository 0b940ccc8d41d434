/*
 * Passes every Android activity lifecycle callback on to registered listeners through one
 * process-wide instance. init must run first with the Application: it creates the instance and
 * registers it with the Application, and get returns null until then. Listeners are called in the
 * order they were added, and the Bundle arguments are not passed on.
 */
package ag.obraria.ott.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.concurrent.CopyOnWriteArrayList

class LaolaActivityLifeCycle private constructor(): Application.ActivityLifecycleCallbacks {

    /**
     * Iteration works on a snapshot of the list, so a listener may add or remove listeners during
     * a callback without a ConcurrentModificationException.
     */
    private val listeners: MutableList<LaolaActivityStateListener> = CopyOnWriteArrayList()

    companion object {
        private var instance: LaolaActivityLifeCycle? = null

        // Later calls are ignored, so the callbacks are registered at most once.
        fun init(app: Application) {
            if (instance == null) {
                instance = LaolaActivityLifeCycle()
                app.registerActivityLifecycleCallbacks(instance)
            }
        }

        fun get(): LaolaActivityLifeCycle? {return instance}
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Exceptions are not caught here, so a throwing listener stops the remaining listeners and
        // the exception propagates out of the callback.
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityCreated(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityStarted(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityPaused(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityStopped(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivitySaveInstanceState(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        for (listener: LaolaActivityStateListener in listeners) {
            listener.onActivityDestroyed(activity)
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice receives each callback twice, and one
     * remove call drops only one copy.
     */
    fun addActivityStateListener(listener: LaolaActivityStateListener){
        listeners.add(listener)
    }

    fun removeActivityStateListener(listener: LaolaActivityStateListener){
        listeners.remove(listener)
    }

    interface LaolaActivityStateListener {
        fun onActivityCreated(activity: Activity)
        fun onActivityStarted(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivitySaveInstanceState(activity: Activity)
        fun onActivityDestroyed(activity: Activity)
    }
}
