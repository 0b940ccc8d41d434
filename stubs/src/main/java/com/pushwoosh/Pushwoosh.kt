// Stand-in for the Pushwoosh push SDK (com.pushwoosh:pushwoosh; the served 4.x lacks this API): the push
// service is not here. The device's tags are kept in memory, and local notifications are only booked
// (an id each, until cancelled), never shown. Callbacks come on the main thread.
package com.pushwoosh

import android.os.Handler
import android.os.Looper
import com.pushwoosh.exception.PushwooshException
import com.pushwoosh.function.Callback
import com.pushwoosh.function.Result
import com.pushwoosh.notification.LocalNotification
import com.pushwoosh.notification.LocalNotificationRequest
import com.pushwoosh.tags.TagsBundle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Pushwoosh private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var tags = TagsBundle(emptyMap())
    private val nextRequestId = AtomicInteger(1)
    internal val localNotifications = ConcurrentHashMap<Int, LocalNotification>()

    fun getTags(callback: Callback<TagsBundle, PushwooshException>) {
        val current = tags
        main.post { callback.process(Result(current, null)) }
    }

    fun sendTags(tags: TagsBundle, callback: Callback<Void, PushwooshException>?) {
        this.tags = this.tags + tags
        main.post { callback?.process(Result(null, null)) }
    }

    fun scheduleLocalNotification(notification: LocalNotification): LocalNotificationRequest? {
        val request = LocalNotificationRequest(nextRequestId.getAndIncrement())
        localNotifications[request.requestId] = notification
        return request
    }

    companion object {
        private val instance = Pushwoosh()

        @JvmStatic
        fun getInstance() = instance
    }
}
