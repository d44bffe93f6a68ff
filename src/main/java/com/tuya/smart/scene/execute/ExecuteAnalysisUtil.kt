/*
 * Tallies a scene run for analysis: each action result seen is counted by state, and the run's
 * outcome is logged once with those counts (local or cloud scene, whether anything succeeded);
 * clearDataCache starts the next tally.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.scene.execute.model.ActionExecuteStatus
import com.tuya.smart.scene.model.action.SceneAction

object ExecuteAnalysisUtil {
    private const val TAG = "SceneExecuteAnalysis"

    private val dataCache = mutableMapOf<String, MutableMap<ActionExecuteStatus, Int>>()

    @Synchronized
    fun analysisActionExecuteResult(sceneId: String, action: SceneAction, isLocal: Boolean, status: ActionExecuteStatus) {
        val counts = dataCache.getOrPut(sceneId) { mutableMapOf() }
        counts[status] = (counts[status] ?: 0) + 1
    }

    @Synchronized
    fun analysisExecuteResult(sceneId: String, success: Boolean, isLocal: Boolean) {
        L.i(TAG, "scene $sceneId ${if (isLocal) "local" else "cloud"} success=$success results=${dataCache[sceneId] ?: emptyMap()}")
    }

    @Synchronized
    fun clearDataCache() {
        dataCache.clear()
    }
}
