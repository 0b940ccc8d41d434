// Stand-in for Pushwoosh's local notifications (com.pushwoosh.notification): see com.pushwoosh.Pushwoosh.
package com.pushwoosh.notification

import android.os.Bundle
import com.pushwoosh.Pushwoosh

class LocalNotification private constructor(val message: String?, val delay: Int, val extras: Bundle?) {
    class Builder {
        private var message: String? = null
        private var delay = 0
        private var extras: Bundle? = null

        fun setMessage(message: String?) = apply { this.message = message }
        fun setDelay(seconds: Int) = apply { delay = seconds }
        fun setExtras(extras: Bundle?) = apply { this.extras = extras }
        fun build() = LocalNotification(message, delay, extras)
    }
}

class LocalNotificationRequest internal constructor(val requestId: Int)

class LocalNotificationReceiver {
    companion object {
        @JvmStatic
        fun cancelNotification(id: Int) {
            Pushwoosh.getInstance().localNotifications.remove(id)
        }
    }
}
