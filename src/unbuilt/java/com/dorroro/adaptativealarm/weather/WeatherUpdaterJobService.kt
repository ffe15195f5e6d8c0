/*
 * Runs a weather refresh as a JobDispatcher job: either stops at once when the demo has ended, or
 * hands off to WeatherUpdater with this service as callback, which later closes the job through
 * jobFinished.
 */
package com.dorroro.adaptativealarm.weather

import com.dorroro.adaptativealarm.demo.DemoState
import com.dorroro.adaptativealarm.utils.logging.LogUtils
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class WeatherUpdaterJobService : JobService(), WeatherCallback  {

    /**
     * Set before update starts; both callbacks use !!, so they must follow onStartJob.
     */
    private var job : JobParameters? = null



    override fun onStartJob (job: JobParameters) : Boolean {
        LogUtils.debug(TAG,"starting a weather update Job")
        if(DemoState.isEnded(applicationContext) ){
            LogUtils.info(TAG," demo has ended, not starting anything")
            WeatherPrefKeys.end(applicationContext)
            WeatherAlarmScheduler.schedule(applicationContext)
            // False means no work remains, so jobFinished is not expected.
            return false
        }
        this.job = job
        WeatherUpdater.update(this, application,null)
        // True keeps the job open until a callback calls jobFinished.
        return true
    }


    override fun onSuccess() {
        LogUtils.debug(TAG,"job is finished and weather is correctly updated")
        this.jobFinished (this.job!! ,false )
    }

    override fun onError(msg: String) {
        LogUtils.debug(TAG,"job is finished and weather is incorrectly updated")
        // Failure is not rescheduled either.
        this.jobFinished (this.job!! ,false )
    }

    override fun onStopJob (job: JobParameters) : Boolean{
        // True asks the dispatcher to retry the interrupted job.
        return true
    }



    companion object {


        private val TAG = "dorroroWeatherJobSrv"
    }
}
