package com.calmevio.app

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import sync.SyncHelper

/** The background poll: every 15 minutes ("pp-notify-poll"), and once after a token is saved. */
class PollWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        SyncHelper.requestSync(applicationContext, "worker")
        return Result.success()
    }
}
