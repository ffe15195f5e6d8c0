/*
 * Tells connected watches that an alarm instance has fired. enqueue stores the instance id in the
 * work input under "instanceId". doWork reads it back on the IO dispatcher, loads the instance
 * from the DAO and passes it to forwardFireInstance. That method checks that the instance is fired
 * and marked for wear, gathers the connected node ids, and sends each node one message carrying
 * the id and the control mode. Every outcome, including a missing instance or no connected node,
 * ends in Result.success, so a failed send is not retried.
 */
package com.dorroro.adaptativealarm.wear

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import wearlink.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException
import logging.Logger
import utils.AlarmDaoProvider
import utils.ForegroundInfoProvider
import repositories.AlarmInstanceDao
import repository.ControlMode
import settings.SettingsRepository

class WearFireInstanceWorker(appContext: Context, params: WorkerParameters) :
  CoroutineWorker(appContext, params) {

  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
    Logger.debug("cc:WeatherJobSrv", "WearFireInstanceWorker is starting its worker")

    // When the key is absent the id is -1, and the lookup below decides whether anything is sent.
    val id = inputData.getLong("instanceId", -1L)

    val pDb: AlarmInstanceDao = AlarmDaoProvider.getInstanceDao(applicationContext)
    val alarmInstance: AlarmInstance? = pDb.findInstanceById(id)
    if (alarmInstance != null) {
      forwardFireInstance(alarmInstance)
    }
    Result.success()
  }

  private fun forwardFireInstance(alarmInstance: AlarmInstance) {
    val pp: SettingsRepository = AlarmDaoProvider.getPreferences(applicationContext)

    val idIns = alarmInstance.id!!
    Logger.debug("cc:WeatherJobSrv", "searching the instance $idIns")
    Logger.debug(
      "cc:WeatherJobSrv",
      "the instance ${alarmInstance.id} is ${alarmInstance.alarmState}"
    )
    // Instances that are not fired, or not flagged for wear, are dropped without sending.
    if (alarmInstance.isFired && alarmInstance.wear) {

      Logger.debug("cc:WeatherJobSrv", " on va send un msg fire")

      val nodeIds = getConnectedNodeIds()

      // An empty set means either no node is connected or the node query failed; in both cases
      // nothing is sent.
      if (nodeIds.size.equals(0)) { //We are not connected so we abort
        Logger.debug("cc:WeatherJobSrv", " we are not connected")
        return
      }

      Logger.debug("cc:WeatherJobSrv", " on va send un msg : we have the nodes :${nodeIds.size}")

      // The payload is the id, a pipe, then whether the control mode is BUTTONS; for example,
      // instance 42 in BUTTONS mode gives the UTF-8 bytes of "42|true", and any other mode gives
      // "42|false".
      val alarmInstanceByteArray =
        (idIns.toString() + '|' + (pp.getControlMode() == ControlMode.BUTTONS)).toByteArray(
          Charsets.UTF_8
        )

      val messageClient = Wearable.getMessageClient(applicationContext)
      // The same bytes go to every node, and a failure for one node does not stop the sends to the
      // others.
      for (nodeId in nodeIds) {
        val sendMsgTask: Task<Int> = messageClient.sendMessage(
          nodeId,
          "/wakemeup_alarm_launch", alarmInstanceByteArray
        )

        // The awaited Int is the request id of the sent message, or null when sending failed or
        // was interrupted; it is only logged.
        val res = try { Tasks.await(sendMsgTask) } catch (exception: ExecutionException) { null } catch (exception: InterruptedException) { null }

        try {
          Logger.debug("cc:WeatherJobSrv", "Message sent: $res")
        } catch (exception: ExecutionException) {
          Logger.error("cc:WeatherJobSrv", "Task failed: $exception")
        } catch (exception: InterruptedException) {
          Logger.error("cc:WeatherJobSrv", "Interrupt occurred: $exception")
        }
      }
    }
  }

  // Returns the ids of the currently connected nodes
  private fun getConnectedNodeIds(): Collection<String> {
    // A LinkedHashSet keeps the nodes in order and drops any repeated id.
    val results: MutableSet<String> = LinkedHashSet()
    // If the connected-nodes query fails or is interrupted, the empty set is returned at once.
    val nodeListTask =
      Wearable.getNodeClient(applicationContext).connectedNodes
    // Block on a task and get the result synchronously (because this is on a background
    // thread).
    val nodes: List<Node> =
      try { Tasks.await(nodeListTask) } catch (exception: ExecutionException) { null } catch (exception: InterruptedException) { null } ?: return results
    try {
      for (node in nodes) {
        results.add(node.id)
      }
    } catch (exception: ExecutionException) {
      Logger.error("cc:WeatherJobSrv", "Task failed: $exception")
    } catch (exception: InterruptedException) {
      Logger.error("cc:WeatherJobSrv", "Interrupt occurred: $exception")
    }
    return results
  }

  override suspend fun getForegroundInfo(): ForegroundInfo {
    return ForegroundInfoProvider.createForegroundInfo(applicationContext)
  }

  companion object {
    /**
     * Unique work name: enqueueing another instance before this work runs replaces it, so only the
     * latest id is forwarded.
     */
    val TAG = WearFireInstanceWorker::class.java.simpleName

    fun enqueue(context: Context, instanceId: Long) {
      WorkManager.getInstance(context).enqueueUniqueWork(
        TAG, ExistingWorkPolicy.REPLACE,
        OneTimeWorkRequest.Builder(WearFireInstanceWorker::class.java)
          .setInputData(
            workDataOf("instanceId" to instanceId)
          )
          .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
      )
    }

  }
}
