/*
 * Callback invoked with the event the user clicked.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent

interface OnEventClickListener {
    fun onEventClick(event: OttEvent)
}
