/*
 * Runs a calendar sync as a Firebase JobDispatcher job unless the demo has ended. onStartJob
 * stores the job parameters and starts a CalendarSyncTask, with this service as both its context
 * and its listener. Returning true means the work continues in the background. Either listener
 * callback then finishes the stored job without asking for a reschedule.
 */
package com.dorroro.adaptativealarm.calendar

import com.dorroro.adaptativealarm.billing.DemoState
import com.dorroro.adaptativealarm.calendar.listener.CalendarUpdateListener
import com.dorroro.adaptativealarm.calendar.task.CalendarSyncTask
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

/**
 * Service that updates the calendar alarms.
 *
 *
 * This is run by the Firebase JobDispatcher
 */
class CalendarUpdaterJobService : JobService(), CalendarUpdateListener {

    private var pendingJob: JobParameters? = null

    override fun onStartJob(job: JobParameters): Boolean {
        Logger.info(logTag, "starting a calendar update Job")
        val appContext = applicationContext
        if (DemoState.hasDemoEnded(appContext)) {
            Logger.warn(logTag, " demo has ended, not starting anything")
            // Returning false tells the dispatcher that no work is pending, so jobFinished is not
            // expected for this job.
            return false
        }

        pendingJob = job
        CalendarSyncTask(this, this).execute()
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        // Returning true asks the dispatcher to reschedule a job that is stopped before it
        // finishes.
        return true
    }

    override fun onUpdateFinished() {
        Logger.debug(logTag, "job is finished")
        // The !! relies on onStartJob having stored the job before the sync task reports back.
        jobFinished(pendingJob!!, false)
    }

    override fun onUpdateFailed(msg: String) {
        Logger.severe(logTag, "job is finished incorrectly with message:$msg")
        jobFinished(pendingJob!!, false)
    }

    companion object {

        private val logTag = "wmuCalJobSrv"
    }
}
