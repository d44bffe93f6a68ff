/*
 * Tracks the outcome of each action of an executed scene and publishes the full result list as a
 * flow. monitorResult walks the non-deleted actions in order and emits an all-loading list first.
 * For device and group actions it suspends on one of the private monitor helpers, each bounded by
 * an eight-second timeout; other actions are marked successful, and a delay marks every later
 * action as delayed and then sleeps. The helpers turn listener callbacks into coroutine results
 * through suspendCancellableCoroutine and unregister their listener when cancelled. releaseMonitor
 * lets callers drop the listener for one action, choosing the mesh, SIG mesh, plain device or
 * group kind the same way.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.scene.execute.model.ActionExecuteResult
import com.tuya.smart.scene.execute.model.ActionExecuteStatus
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.constant.deviceTypeActionArray
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * 描述：设备返回结果统一处理类
 */

/**
 * 普通设备的返回
 */
private suspend fun monitorDeviceChange(device: DeviceBean): ActionExecuteStatus =
    suspendCancellableCoroutine { continuation ->
        if (device.isVirtual) {
            // A virtual device counts as a success at once, without waiting for any
            // data-point report.
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (!device.isOnline) {
            // An offline device resumes with the offline status, and no listener is registered.
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE)
        } else {
            continuation.invokeOnCancellation { releaseDeviceMonitor(device.devId ?: "") }
            DeviceUtil.getSceneService().executeService().registerDeviceListener(device.devId) { devId, dataPoints ->
                if (continuation.isActive) {
                    if (dataPoints != null && devId == device.devId) {
                        continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel() }
                    } else {
                        continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel() }
                    }
                }
            }
        }
    }

/**
 * 群组返回设备的返回
 */
private suspend fun monitorGroupChange(groupDevice: GroupBean): ActionExecuteStatus =
    suspendCancellableCoroutine { continuation ->
        if (groupDevice.deviceNum == 0) {
            // An empty group succeeds at once; any other count registers a listener and
            // waits.
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else {
            // Registered before the listener so that the cancellation caused by the caller's
            // withTimeoutOrNull unregisters the group listener by the same id.
            continuation.invokeOnCancellation { releaseGroupMonitor(groupDevice.id) }
            DeviceUtil.getSceneService().executeService().registerGroupListener(groupDevice.id) { groupId, dataPoints ->
                if (continuation.isActive) {
                    // Only a callback that carries data points and names this group counts as
                    // success; a null data-point map or another id resumes as a timeout.
                    if (dataPoints != null && groupId == groupDevice.id) {
                        continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel() }
                    } else {
                        continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel() }
                    }
                }
            }
        }
    }

/**
 * mesh 设备的返回
 */
private suspend fun monitorMeshChange(device: DeviceBean): ActionExecuteStatus =
    suspendCancellableCoroutine { continuation ->
        if (device.isVirtual) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS)
        } else if (!device.isOnline) {
            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE)
        } else {
            // isBlueMesh selects the classic mesh listener, and any other device uses the SIG mesh
            // listener; both are keyed by meshId, not devId.
            if (device.isBlueMesh) {
                continuation.invokeOnCancellation { releaseMeshMonitor(device.meshId ?: "") }
                DeviceUtil.getSceneService().executeService().registerMeshDeviceListener(device.meshId) { nodeId, dataPoints ->
                    if (continuation.isActive) {
                        // The listener covers a whole mesh, so the callback's node id is compared
                        // with this device's nodeId; a report from another node resumes with the
                        // timeout status.
                        if (dataPoints != null && nodeId == device.nodeId) {
                            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) {
                                continuation.cancel()
                            }
                        } else {
                            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) {
                                continuation.cancel()
                            }
                        }
                    }
                }
            } else {
                continuation.invokeOnCancellation { releaseSigMeshMonitor(device.meshId ?: "") }
                DeviceUtil.getSceneService().executeService().registerSigMeshDeviceListener(device.meshId) { nodeId, dataPoints ->
                    if (continuation.isActive) {
                        if (dataPoints != null && nodeId == device.nodeId) {
                            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel() }
                        } else {
                            continuation.resume(ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel() }
                        }
                    }
                }
            }
        }
    }


/**
 * This is a cold flow, so each collector reruns the whole monitoring sequence. Every emission is a
 * toList snapshot, so later in-place writes to result never alter a list already emitted.
 */
fun ExecuteScene.monitorResult(): Flow<List<ActionExecuteResult>> = flow {
    // Actions flagged isDevDelMark are dropped, and result is indexed by this filtered list.
    val actionList = actions.filterNot { it.isDevDelMark }
    val result = actionList.map {
        ActionExecuteResult(false, it, ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING)
    }.toMutableList()
    emit(result.toList())
    // Holds the entity ids already awaited, so several actions on one entity wait only once. The
    // delay branch removes ids so they can be awaited again afterwards.
    val entityMap = mutableSetOf<String>()
    actionList.forEachIndexed { index, action ->
        if (action.actionExecutor in deviceTypeActionArray || action.actionExecutor == "deviceGroupDpIssue") {
            if (entityMap.contains(action.entityId)) return@forEachIndexed
            entityMap.add(action.entityId)
            val entityId = action.entityId
            //获取设备
            val device = DeviceUtil.getDevice(entityId)
            //获取群组设备
            val groupDevice = if (action.actionExecutor == "deviceGroupDpIssue") {
                // A group action's entityId must parse as a Long; toLong throws otherwise.
                DeviceUtil.getGroupDevice(entityId.toLong())
            } else {
                null
            }
            // A found group takes priority over a device. If neither is found, the action is
            // reported as removed.
            val executeResult = if (groupDevice != null) {
                // After 8 * 1000 ms withTimeoutOrNull returns null, which maps to the timeout
                // status. It also cancels the helper, whose invokeOnCancellation then releases the
                // listener.
                withTimeoutOrNull(8 * 1000) { monitorGroupChange(groupDevice) }
                    ?: ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
            } else if (device != null) {
                // irIssueVii actions report success immediately, without checking whether the
                // device is online.
                val executeResult = if (action.actionExecutor == "irIssueVii") {
                    //红外发送立即返回结果
                    ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
                } else {
                    if (device.isBlueMesh || device.isSigMesh) {
                        withTimeoutOrNull(8 * 1000) { monitorMeshChange(device) }
                            ?: ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
                    } else {
                        withTimeoutOrNull(8 * 1000) { monitorDeviceChange(device) }
                            ?: ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
                    }
                }
                executeResult
            } else {
                ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE
            }

            // The outcome is copied to every result with the same entity id, which includes later
            // actions that entityMap will skip; underDelay is kept as it was.
            result.forEachIndexed { i, item ->
                if (action.entityId == item.action.entityId) {
                    result[i] = ActionExecuteResult(result[i].underDelay, item.action, executeResult)
                }
            }
            // Becomes true once any result in the list is a success, not only the current action's
            // result.
            var needAnalysis = false
            result.forEach {
                ExecuteAnalysisUtil.analysisActionExecuteResult(
                    sceneId,
                    action,
                    newLocalScene == true,
                    it.executeStatus,
                )
                if (!needAnalysis) {
                    needAnalysis = it.executeStatus == ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
                }
            }
            ExecuteAnalysisUtil.analysisExecuteResult(this@monitorResult.sceneId, needAnalysis, newLocalScene == true)
            ExecuteAnalysisUtil.clearDataCache()
            emit(result.toList())
        } else {
            if (action.actionExecutor == "delay") {
                // Missing or non-numeric values count as 0. For example, minutes 1 and seconds 30
                // give sec = 90, so the flow waits 90000 ms.
                val minutes = action.executorProperty["minutes"]?.toString()?.toIntOrNull() ?: 0
                val seconds = action.executorProperty["seconds"]?.toString()?.toIntOrNull() ?: 0
                val sec = minutes * 60 + seconds
                // Every result after the delay action is set to underDelay with the delay status
                // and emitted before sleeping, so collectors see them waiting.
                result.forEachIndexed { i, item ->
                    if (i > index) {
                        val a = actionList[i]
                        if (entityMap.contains(a.entityId)) entityMap.remove(a.entityId)
                        result[i] = ActionExecuteResult(
                            true,
                            item.action,
                            ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
                        )
                    }
                }
                emit(result.toList())
                // The flow itself suspends here: no later action is monitored until the wait ends,
                // and cancelling the collector cancels the wait.
                delay((sec * 1000).toLong())
            } else {
                // Non-device, non-delay executors get no feedback, so every result sharing the
                // entity id is marked successful.
                result.forEachIndexed { i, item ->
                    if (action.entityId == item.action.entityId) {
                        result[i] = ActionExecuteResult(
                            result[i].underDelay,
                            item.action,
                            ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS,
                        )
                    }
                }
                var needAnalysis = false
                result.forEach {
                    ExecuteAnalysisUtil.analysisActionExecuteResult(
                        sceneId,
                        action,
                        newLocalScene == true,
                        it.executeStatus,
                    )
                    if (!needAnalysis) {
                        needAnalysis = it.executeStatus == ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
                    }
                }
                ExecuteAnalysisUtil.analysisExecuteResult(
                    this@monitorResult.sceneId,
                    needAnalysis,
                    newLocalScene == true,
                )
                ExecuteAnalysisUtil.clearDataCache()
                emit(result.toList())
            }
        }
    }
}

/**
 * Each release helper unregisters by the same key its matching register call used.
 */
private fun releaseDeviceMonitor(deviceId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterDevListener(deviceId)
}

private fun releaseGroupMonitor(groupId: Long) {
    DeviceUtil.getSceneService().executeService().unRegisterGroupListener(groupId)
}

private fun releaseMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterMeshDevListener(meshId)
}

/**
 * 取消该动作对应设备或群组的结果监听
 */
fun SceneAction.releaseMonitor() {
    // Checks classic mesh, then SIG mesh, then plain device, which matches the listener kinds the
    // monitor helpers register.
    if (actionExecutor in deviceTypeActionArray) {
        val device = entityId?.let { DeviceUtil.getDevice(it) }
        if (device != null) {
            if (device.isBlueMesh) {
                releaseMeshMonitor(device.meshId)
            } else if (device.isSigMesh) {
                releaseSigMeshMonitor(device.meshId)
            } else {
                releaseDeviceMonitor(device.devId)
            }
        }
    } else if (actionExecutor == "deviceGroupDpIssue") {
        // The group id is parsed from entityId, and this throws if entityId is not a number.
        releaseGroupMonitor(entityId.toLong())
    }
}

private fun releaseSigMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterSigMeshDevListener(meshId)
}
