/*
 * Callback contract invoked with a chosen OttEpgChannel and a fromEpg Boolean flag.
 */
package ag.obraria.ott.core.ui.listener

import ag.obraria.ott.api.domain.content.OttEpgChannel

interface OnChannelClickListener {
    fun onChannelClick(channel: OttEpgChannel, fromEpg: Boolean)
}
