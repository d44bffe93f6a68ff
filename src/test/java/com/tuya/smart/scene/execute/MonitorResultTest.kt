/*
 * Exercises ExecuteScene.monitorResult, a flow of snapshots holding every action's execute status,
 * against a TuyaCloud home with an online lamp, an offline plug and a group holding the lamp.
 * runTest's virtual clock lets each test read through currentTime how long monitoring ran before
 * the flow completed. Setup resets TuyaCloud, initialises the SDK, logs in, creates the home,
 * binds both devices and loads the home detail so the SDK knows them; teardown resets both again.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.scene.execute.model.ActionExecuteResult
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.model.action.SceneAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.TuyaCloud

/**
 * A scene's actions followed as it runs: all loading first, then each device, group or other
 * action's outcome, a delay holding the actions after it for its time.
 */
@RunWith(RobolectricTestRunner::class)
class MonitorResultTest {
    private lateinit var lamp: String
    private lateinit var plug: String
    /**
     * addGroup's id is numeric; group actions take it as a string, and releaseMonitor parses it
     * back.
     */
    private var group = 0L

    @Before
    fun home() {
        TuyaCloud.reset()
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication())
        TuyaCloud.addAccount("86", "u1", "pw")
        TuyaCloud.login("86", "u1", "pw")
        val homeId = TuyaCloud.createHome("Home", 0.0, 0.0, "", listOf()).homeId
        lamp = TuyaCloud.bind(TuyaCloud.waitingToPair("AP", "uuid-lamp", "light", "Lamp", "Wifi", "pw"), homeId, null).devId
        plug = TuyaCloud.bind(TuyaCloud.waitingToPair("AP", "uuid-plug", "plug", "Plug", "Wifi", "pw"), homeId, null).devId
        // Taking the plug offline is what makes its dpIssue action end as OFFLINE.
        TuyaCloud.device(plug).isOnline = false
        group = TuyaCloud.addGroup(homeId, "Lights", listOf(lamp)).id
        // The home detail is loaded before any scene runs; an error throws so setup fails at once.
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(object : ITuyaHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {}
            override fun onError(code: String?, msg: String?) = throw AssertionError(msg)
        })
    }

    @After
    fun forget() {
        TuyaCloud.reset()
        TuyaHomeSdk.onDestroy()
    }

    /**
     * Every test scene has the same id, and the vararg actions are copied into a mutable list.
     */
    private fun scene(vararg actions: SceneAction) = ExecuteScene().apply {
        sceneId = "s1"
        this.actions = actions.toMutableList()
    }

    /**
     * A delay action carries minutes and seconds as strings; for example, delay(1, 30) holds the
     * actions after it for 90 s.
     */
    private fun delay(minutes: Int, seconds: Int) = SceneAction("delay", null).apply {
        executorProperty["minutes"] = minutes.toString()
        executorProperty["seconds"] = seconds.toString()
    }

    private fun List<ActionExecuteResult>.states() = map { it.executeStatus }

    @Test
    fun eachActionEndsInItsOutcomeAndTheDelayHoldsTheRest() = runTest {
        val scene = scene(
            SceneAction("dpIssue", lamp),
            SceneAction("dpIssue", plug),
            SceneAction("dpIssue", "vdevo-gone"),
            SceneAction("deviceGroupDpIssue", group.toString()),
            SceneAction("ruleTrigger", "r1"),
            delay(1, 30),
            SceneAction("irIssueVii", plug),
        )
        // toList collects snapshots until the flow completes, which is when every action has an
        // outcome.
        val emitted = scene.monitorResult().toList()

        // The first snapshot has all seven actions LOADING, before any outcome arrives.
        assertEquals(List(7) { EXECUTE_ACTION_RESULT_LOADING }, emitted.first().states())
        // held is the first snapshot where the action after the delay is held. Before it, the lamp
        // never reports and times out, the plug is OFFLINE, the unknown device is REMOVE, the
        // group times out, the rule succeeds and the delay itself is still LOADING.
        val held = emitted.first { it[6].executeStatus == EXECUTE_ACTION_RESULT_DELAY }
        assertTrue(held[6].underDelay)
        assertEquals(
            listOf(
                EXECUTE_ACTION_RESULT_TIME_OUT, EXECUTE_ACTION_RESULT_OFFLINE, EXECUTE_ACTION_RESULT_REMOVE,
                EXECUTE_ACTION_RESULT_TIME_OUT, EXECUTE_ACTION_RESULT_SUCCESS, EXECUTE_ACTION_RESULT_LOADING,
                EXECUTE_ACTION_RESULT_DELAY,
            ),
            held.states()
        )
        // after the delay the plug is followed again; its outcome goes to both its actions
        val last = emitted.last()
        assertEquals(EXECUTE_ACTION_RESULT_SUCCESS, last[6].executeStatus)
        assertEquals(EXECUTE_ACTION_RESULT_SUCCESS, last[1].executeStatus)
        assertTrue(last[6].underDelay)
        // 106 s of virtual time: the 90 s of delay(1, 30) plus 16 s more.
        assertEquals(106_000L, currentTime)
    }

    @Test
    fun anActionAfterTheDelayIsFollowedAgainPastADeletedOne() = runTest {
        // devDelMark flags the action's device as deleted, and that action is left out of the
        // results.
        val deleted = SceneAction("dpIssue", "vdevo-deleted").apply { devDelMark = true }
        val scene = scene(deleted, SceneAction("dpIssue", lamp), delay(0, 5), SceneAction("dpIssue", lamp))

        val last = scene.monitorResult().toList().last()

        // Four actions minus the deleted one gives three results, so the lamp action after the
        // delay sits at index 2.
        assertEquals(3, last.size)
        // The lamp never reports, so its action after the 5 s delay times out and keeps its
        // underDelay mark.
        assertEquals(EXECUTE_ACTION_RESULT_TIME_OUT, last[2].executeStatus)
        assertTrue(last[2].underDelay)
    }

    @Test
    fun anOnlineDeviceSucceedsWhenItReports() = runTest {
        // After 3 s of virtual time the lamp reports dp 20; that report completes the flow, so
        // currentTime ends at exactly 3000.
        launch {
            delay(3_000)
            TuyaCloud.deviceReports(lamp, "{\"20\":true}")
        }

        val last = scene(SceneAction("dpIssue", lamp)).monitorResult().toList().last()

        assertEquals(EXECUTE_ACTION_RESULT_SUCCESS, last[0].executeStatus)
        assertEquals(3_000L, currentTime)
    }

    @Test
    fun aGroupActionNeedsANumericId() {
        // releaseMonitor parses a group action's target as a number, so a non-numeric id such as
        // "lights" throws NumberFormatException.
        assertThrows(NumberFormatException::class.java) { SceneAction("deviceGroupDpIssue", "lights").releaseMonitor() }
    }
}
