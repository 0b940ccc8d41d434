/*
 * Holds at most one push payload until it is read or cleared, and each set replaces the previous
 * one.
 */
package ag.obraria.ott.core.ui.notifications

import org.json.JSONObject

internal class NotificationsDeepLink {
  private var pushJson: JSONObject? = null

  fun set(pushJson: JSONObject) {
    this.pushJson = pushJson
  }

  fun get(): JSONObject? {
    return pushJson
  }

  fun clear() {
    pushJson = null
  }
}
