/*
 * Declares one callback, onEventScheduled, through which an implementer receives the scheduled
 * Video.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.api.model.Video

interface ScheduleEventListener {
    fun onEventScheduled(video: Video)
}
