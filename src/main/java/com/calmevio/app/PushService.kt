package com.calmevio.app

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import sync.SyncHelper

/** Firebase's messages for the app: new push tokens go to the portal, messages become notifications. */
class PushService : FirebaseMessagingService() {

    companion object {
        const val unusedFlag = 0
    }

    override fun onNewToken(token: String) {
        SyncHelper.registerPushToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        SyncHelper.showNotification(
            applicationContext, System.currentTimeMillis().toInt(), data["title"], data["body"], data["url"],
        )
    }
}
