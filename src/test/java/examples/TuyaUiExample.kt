/*
 * The vendored Tuya UI pieces, run with
 *   mvn -B -q -o test -Dtest=TuyaUiExample -Dsurefire.failIfNoSpecifiedTests=false
 * An activity shows the app shell's tab pages, a few common widgets and the camera timeline with
 * clips and a chosen time; then the other pieces run on input the example gives: the home page
 * helpers over the home BizBundle's logic (the host's), the map picker's route and callback, the
 * address search over the map BizBundle's place table (the host's), a scene's actions followed
 * over standin.TuyaCloud's devices, the theme helpers, the base config cache, the compressor on a
 * picture the example writes and the file downloader on a file of the stand-in server.
 */
package examples

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tuya.smart.android.camera.timeline.TimeBean
import com.tuya.smart.android.camera.timeline.TuyaTimelineView
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.config.TuyaBaseConfigManager
import com.tuya.smart.android.config.bean.BaseConfigInfo
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.appshell.R
import com.tuya.smart.appshell.activity.AppShellMultiPage
import com.tuya.smart.appshell.activity.AppShellPage
import com.tuya.smart.appshell.config.TabConfig
import com.tuya.smart.base.utils.compress.Compressor
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.homepage.api.AbsHomeCommonLogicService
import com.tuya.smart.homepage.simple.OnFamilyChange
import com.tuya.smart.homepage.simple.SimpleFamilyIdLogic
import com.tuya.smart.homepage.simple.SimpleMaxAllowDeviceNumLogic
import com.tuya.smart.homepage.utils.HomeDataFilter
import com.tuya.smart.loader.UiConfigLoader
import com.tuya.smart.map.AbsAmapService
import com.tuya.smart.map.bean.TuyaMapResult
import com.tuya.smart.map.bean.TuyaSearchAddressResult
import com.tuya.smart.map.mvp.model.BaseMapSearchAddressModel
import com.tuya.smart.map.mvp.presenter.IMapSearchAddressPresenter
import com.tuya.smart.map.mvp.presenter.MapSearchAddressPresenter
import com.tuya.smart.map.mvp.view.IMapSearchAddressView
import com.tuya.smart.map.starter.TuyaMapStarter
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.execute.monitorResult
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.ProductBean
import com.tuya.smart.theme.config.core.DimenTransformer
import com.tuya.smart.theme.config.bean.SizeBean
import com.tuya.smart.theme.config.bean.SpaceSizeBean
import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.util.ColorUtil
import com.tuya.smart.theme.core.TyThemeTool
import com.tuya.smart.theme.core.color.ColorTextBlender
import com.tuya.smart.widget.common.action_sheet.TYCommonActionSheet
import com.tuya.smart.widget.common.edittextwithwordcount.TYCommonEditTextWithWordCount
import com.tuya.smart.widget.common.toast.TYCommonToastManager
import com.tuya.smart.widget.common.toast.api.TYCommonToastStyleEnum
import com.tuya.smart.widget.common.verifycodeview.InputCompleteListener
import com.tuya.smart.widget.common.verifycodeview.TYConmonVerifyCodeView
import com.tuya.smart.wrapper.api.TuyaWrapper
import com.tuya.tyutils.TYFileDownloader
import com.tuya.tyutils.tyfiledownloader.Downloader
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.TuyaCloud
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Random
import java.util.TimeZone

/**
 * Drives several vendored Tuya UI and utility pieces under Robolectric with native graphics, one
 * helper per area, in a fixed order inside run(). The activity's content column gets a 400 px
 * container with the app shell's fl_main id before appShell runs, because the shell places its tab
 * fragments there; widgets and timeline then append views to that same column. The host-side
 * services are small fakes: HomeLogic answers the home page helpers, and PlaceTable, reached
 * through Amap, answers the address-search presenter. Both are registered with MicroServiceManager
 * by class name before their users are built. The later helpers feed generated input, such as
 * cloud devices, a written JPEG or a served file, and poll the main looper until callbacks arrive.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TuyaUiExample {
    /** The app shell's tab pages: each shows its name. */
    open class TabPage : Fragment() {
        /**
         * Each tab shows its own runtime class name, so HomeTab displays "HomeTab" and the
         * shown-page check can be confirmed on screen.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            TextView(inflater.context).apply { text = this@TabPage.javaClass.simpleName }
    }

    /**
     * The three tabs differ only in class name, which is what TabConfig refers to.
     */
    class HomeTab : TabPage()
    class SceneTab : TabPage()
    class MeTab : TabPage()

    /** The home BizBundle's common logic: the families the account switches through, its device limit. */
    class HomeLogic : AbsHomeCommonLogicService() {
        /**
         * A family request posts 5, 5 and then 7; the repeated 5 shows whether an unchanged id
         * triggers the change callback.
         */
        override fun executeBlock(key: String, args: Bundle?) {
            if (key == "home_family") listOf(5L, 5L, 7L).forEach { postData(key, it) }
            // A device-limit request is answered only when action is "get"; null args make the
            // comparison false, so nothing is posted.
            if (key == "device_limit" && args?.getString("action") == "get") postData(key, 50)
        }

        /**
         * Exposes the protected postData so the test can push a later value, such as the raised
         * limit of 80.
         */
        fun post(key: String, value: Any) = postData(key, value)
    }

    /** The map BizBundle's search over a table of places (its online search isn't here). */
    class PlaceTable(context: android.content.Context, handler: SafeHandler) : BaseMapSearchAddressModel(context, handler) {
        /**
         * The city is ignored and matching is a case-sensitive substring test, so "Coffee" hits
         * the 14 coffee places and not the tea house.
         */
        override fun search(keyword: String, city: String?) =
            resultSuccess(IMapSearchAddressPresenter.MSG_WHAT_SEARCH_RESULT, PLACES.filter { it.name.contains(keyword) })

        override fun getPlaceDetail(address: TuyaSearchAddressResult) {
            // An unknown poiID yields null and the failure message; a known one is posted with the
            // success message.
            val place = PLACES.find { it.poiID == address.poiID }
            resultSuccess(
                if (place == null) IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_FAILURE
                else IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_SUCCESS, place
            )
        }

        override fun onDestroy() {}

        companion object {
            /**
             * Fourteen coffee places p1 to p14, each nudged north by it/1000 (p3 sits at 31.203),
             * plus one tea house t1, giving 15 places in all.
             */
            val PLACES = (1..14).map { TuyaSearchAddressResult("p$it", "Coffee $it", "Nanjing Road $it", 31.2 + it / 1000.0, 121.47) } +
                TuyaSearchAddressResult("t1", "Tea house", "Huaihai Road 8", 31.21, 121.46)
        }
    }

    class Amap : AbsAmapService() {
        @Suppress("UNCHECKED_CAST")
        override fun <M> getMapSearchAddressModel(context: android.content.Context, handler: SafeHandler): M = PlaceTable(context, handler) as M
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // The container carries the shell's fl_main id so that getAppshellPage, called with that
        // id, can place its fragments inside it.
        val shell = FrameLayout(activity).apply { id = R.id.fl_main }
        page.addView(shell, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        activity.setContentView(page)
        appShell(activity)
        widgets(activity, page)
        timeline(activity, page)
        homePage(activity)
        map(activity)
        scene()
        theme()
        configCache()
        compressor()
        downloader()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun appShell(activity: FragmentActivity) {
        val tabs = listOf(TabConfig("home", "Home", HomeTab::class.java.name), TabConfig("scene", "Scenes", SceneTab::class.java.name), TabConfig("me", "Me", MeTab::class.java.name))
        // The three-tab config is expected to produce the multi-page shell; any other page type
        // would fail this cast.
        val shell = AppShellPage.getAppshellPage(activity, tabs, R.id.fl_main) as AppShellMultiPage
        // Pending fragment transactions are run immediately, so the fragments are attached and
        // their hidden flags are current when they are read.
        activity.supportFragmentManager.executePendingTransactions()
        // Lists the pages that are not hidden, which should be exactly the current tab.
        fun shown() = shell.fragments.filter { !it.isHidden }.map { it.javaClass.simpleName }
        println("app shell: ${shell.javaClass.simpleName} with ${shell.mTabBar.childCount} tabs, page shown ${shown()}")
        // Index 2 is the Me tab, so the current item and the shown page should both move to it.
        shell.mTabBar.getChildAt(2).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        println("app shell: tab 2 tapped -> current item ${shell.currentItem}, page shown ${shown()}")
    }

    private fun widgets(activity: FragmentActivity, page: LinearLayout) {
        val code = TYConmonVerifyCodeView(activity)
        val words = TYCommonEditTextWithWordCount(activity)
        page.addView(code)
        page.addView(words)
        // Idling lets the two widgets finish any setup posted while they were attached.
        idle()
        code.setInputCompleteListener(object : InputCompleteListener {
            override fun inputComplete() = println("verify code: typed so far ${code.getInputContent()}")
            override fun deleteContent() = println("verify code: deleted, now ${code.getInputContent()}")
        })
        // Typing four digits and then sending a DEL key shows the content that each listener
        // callback reports.
        code.getEditText()!!.setText("2468")
        code.getEditText()!!.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL))
        // The limit of 12 is set before the 16-character text, so the printout shows what the box
        // keeps and what its counter reads.
        words.setEditTextCountNum(12)
        words.setText("Living room lamp")
        println("word count box (12 at most): kept \"${words.getText()}\", counter ${words.findViewById<TextView>(com.tuya.smart.uicommoncomponents.R.id.tv_num).text}")
        TYCommonActionSheet.Builder(activity).setTitle("Scene")
            .setOptions(listOf<CharSequence>("Run now", "Edit", "Delete")) { _, position, option -> println("action sheet: picked $position $option") }
            .create().show()
        idle()
        // The options list is looked up in the latest dialog, and child 1 is "Edit".
        val options = ShadowDialog.getLatestDialog().findViewById<androidx.recyclerview.widget.RecyclerView>(com.tuya.smart.uicommoncomponents.R.id.optionsView)
        options.getChildAt(1).performClick()
        TYCommonToastManager.newBuilder(activity).style(TYCommonToastStyleEnum.SUCCESS).message("Scene saved").show()
        // The toast's custom view is expected to hold an icon at index 0 and the message at index
        // 1.
        val toast = ShadowToast.getLatestToast().view as LinearLayout
        println("toast: \"${(toast.getChildAt(1) as TextView).text}\" with its success icon shown: ${(toast.getChildAt(0) as android.widget.ImageView).drawable != null}")
    }

    private fun timeline(activity: FragmentActivity, page: LinearLayout) {
        val utc = TimeZone.getTimeZone("UTC")
        val clock = SimpleDateFormat("HH:mm:ss").apply { timeZone = utc }
        // Rounds down to a multiple of 86 400 000 ms; this value already is one (19 676 days), so
        // it stays unchanged and serves as midnight UTC.
        val day = 1_700_006_400_000L / 86_400_000L * 86_400_000L
        // Offsets from that midnight; at(9, 10) adds (32 400 + 600) × 1000 = 33 000 000 ms.
        fun at(h: Int, m: Int) = day + (h * 3600L + m * 60L) * 1000L
        val timeline = TuyaTimelineView(activity)
        page.addView(timeline, LinearLayout.LayoutParams(720, 200))
        // The view and the formatter both use UTC, so the printed labels line up with the clips.
        timeline.setTimeZone(utc)
        // TimeBean is given seconds, so each millisecond instant is divided by 1000.
        val clips = listOf(TimeBean(at(9, 0) / 1000, at(9, 20) / 1000), TimeBean(at(10, 0) / 1000, at(10, 30) / 1000))
        timeline.setRecordDataExistTimeClipsList(clips)
        // The time is configured before layout, and the view is then measured and laid out at 720
        // px wide so it has a window to place the bar in.
        timeline.setCurrentTimeConfig(at(9, 10))
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 720, 1600)
        println("timeline: clips ${clips.joinToString { clock.format(it.startTimeInMillisecond) + "-" + clock.format(it.endTimeInMillisecond) }}; the day's window set -> bar at ${clock.format(timeline.timelineView.currentTimeInMillisecond)}")
        // The same instant is chosen again after layout, to compare where the bar ends up against
        // the configured value.
        timeline.setCurrentTimeInMillisecond(at(9, 10))
        println("timeline: time chosen ${clock.format(at(9, 10))} -> bar at ${clock.format(timeline.timelineView.currentTimeInMillisecond)}")
    }

    private fun homePage(activity: FragmentActivity) {
        val logic = HomeLogic()
        // The helpers find the host logic through MicroServiceManager under the abstract class's
        // name, so registration must come before they are built.
        MicroServiceManager.getInstance().register(AbsHomeCommonLogicService::class.java.name, logic)
        val family = SimpleFamilyIdLogic(activity, object : OnFamilyChange {
            override fun onFamilyChange(familyId: Long) = println("home page: family changed to $familyId")
        })
        // Registering the listener makes the helper request the family, which HomeLogic answers
        // with 5, 5 and 7.
        family.addListener()
        println("home page: current family ${family.familyId}")
        val limit = SimpleMaxAllowDeviceNumLogic(null)
        limit.addMaxAllowNumChangeListener()
        println("home page: device limit ${limit.maxAllowNum}")
        // Pushes a new limit through the same key to show that the registered listener picks up a
        // change.
        logic.post("device_limit", 80)
        println("home page: the account's limit raised -> ${limit.maxAllowNum}")
        // The filter is configured as a JSON array of categories; "kg" is left out, so it is the
        // case expected to differ.
        UiConfigLoader.setConfig("home_data_filter", "[\"dj\",\"cz\"]")
        val filter = HomeDataFilter()
        for (category in listOf("dj", "kg", "cz")) {
            val device = DeviceBean().apply { productBean = ProductBean().apply { this.category = category } }
            println("home page: a device of category $category is shown under the configured filter: ${filter.inConfig(device)}")
        }
    }

    private fun map(activity: FragmentActivity) {
        // The router plays the map page: it prints the route, rebuilds an Intent from the
        // builder's params so the starter's Intent readers work, and confirms a place under the
        // route's callback id.
        TuyaWrapper.init(app, { _, builder ->
            println("map picker: route ${builder.target} title=${TuyaMapStarter.getExtraTitle(android.content.Intent().putExtras(builder.params))}, at ${TuyaMapStarter.getExtraLatLng(android.content.Intent().putExtras(builder.params))}")
            // The map BizBundle's page confirms a place under the route's callback id.
            TuyaMapStarter.callbackMapResult(TuyaMapStarter.getExtraCallbackId(android.content.Intent().putExtras(builder.params)), TuyaMapResult("People's Square", 31.2317, 121.4726))
        }, null)
        // start() goes through the router set up above, which confirms a result back to this
        // callback.
        TuyaMapStarter(activity).setTitle("Home address").setLocation(31.23, 121.47)
            .setCallback(object : TuyaMapStarter.Callback {
                override fun onLocationConfirm(result: TuyaMapResult) = println("map picker: confirmed $result")
            }).start()

        // The presenter reaches PlaceTable only through this registered Amap, so registration must
        // come before the presenter is created.
        MicroServiceManager.getInstance().register(AbsAmapService::class.java.name, Amap())
        val search = MapSearchAddressPresenter(app, object : IMapSearchAddressView {
            override fun onSelectAddress(result: TuyaSearchAddressResult) = println("address search: selected ${result.name}, ${result.address} (${result.latitude}, ${result.longitude})")
            override fun showSelectAddressFailure() = println("address search: no such place")
            override fun updateHistoryRecordsData(data: List<TuyaSearchAddressResult>, hasMore: Boolean) = println("address search: history ${data.map { it.name }} more=$hasMore")
            override fun updateSearchResultsData(data: List<TuyaSearchAddressResult>, hasMore: Boolean) = println("address search: ${data.size} hits shown, more=$hasMore")
        })
        search.search("Coffee", null)
        // Search results arrive as handler messages, which idling delivers before results are
        // loaded.
        idle()
        search.loadMoreSearchResults()
        // t1 exists in the table and x9 does not, so these calls reach the success and failure
        // views in turn.
        search.getSelectedAddressDetail(TuyaSearchAddressResult("t1", "", ""))
        search.getSelectedAddressDetail(TuyaSearchAddressResult("x9", "", ""))
        idle()
        search.addHistoryRecord(PlaceTable.PLACES.last())
        search.addHistoryRecord(PlaceTable.PLACES.first())
        // Roughly half a second of sleeping and idling lets background history work post back
        // before the next step.
        repeat(50) { Thread.sleep(10); idle() }
    }

    private fun scene() {
        // Clears the fake cloud so accounts and homes from another run do not leak into this one.
        TuyaCloud.reset()
        TuyaHomeSdk.init(app)
        // The account must exist and be logged in before a home can be created under it.
        TuyaCloud.addAccount("86", "u1", "pw")
        TuyaCloud.login("86", "u1", "pw")
        val homeId = TuyaCloud.createHome("Home", 0.0, 0.0, "", listOf()).homeId
        val lamp = TuyaCloud.bind(TuyaCloud.waitingToPair("AP", "uuid-lamp", "light", "Lamp", "Wifi", "pw"), homeId, null).devId
        val plug = TuyaCloud.bind(TuyaCloud.waitingToPair("AP", "uuid-plug", "plug", "Plug", "Wifi", "pw"), homeId, null).devId
        // The plug is set offline so the scene has an action expected to fail.
        TuyaCloud.device(plug).isOnline = false
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(object : ITuyaHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {}
            override fun onError(code: String?, msg: String?) = println("home detail failed: $msg")
        })
        // The delay action takes its duration from executor properties, here 0 minutes and 2
        // seconds.
        val delay = SceneAction("delay", null).apply { executorProperty["minutes"] = "0"; executorProperty["seconds"] = "2" }
        val scene = ExecuteScene().apply {
            sceneId = "evening"
            actions = mutableListOf(SceneAction("dpIssue", lamp), SceneAction("dpIssue", plug), delay, SceneAction("dpIssue", lamp))
        }
        println("scene: running lamp on, plug on (offline), a 2 s delay, lamp again")
        val started = System.currentTimeMillis()
        // runBlocking waits until the result flow completes, and each emission prints its statuses
        // with whole elapsed seconds.
        runBlocking {
            scene.monitorResult().collect { states ->
                println("scene: ${states.map { it.executeStatus }} after ${(System.currentTimeMillis() - started) / 1000} s")
            }
        }
    }

    private fun theme() {
        val colors = ColorUtil
        // Kotlin reads 0x80000000 and 0xFFF6F6F6 as Long literals above Int.MAX_VALUE, so toInt()
        // reinterprets their bits as ARGB ints; toHexString drops leading zeros.
        println("theme: #80112233 -> ${Integer.toHexString(colors.parseColor("#80112233"))}, 50% black over white -> ${Integer.toHexString(colors.blendARGB(0x80000000.toInt(), Color.WHITE))}, #F6F6F6 light: ${colors.isLightColor(0xFFF6F6F6.toInt())}")
        val size = SizeBean().apply { padding = SpaceSizeBean().apply { p1 = 8f } }
        // "1.5p1" names 1.5 times the p1 padding, which is set to 8 in the size bean.
        println("theme: dimension 1.5p1 with p1 = 8 -> ${DimenTransformer.getDimen("1.5p1", ThemeBean(), size)}")
        val text = ColorTextBlender(Color.WHITE)
        // N1() selects a text level, after which color holds the blend for the white background
        // given to the constructor.
        text.N1()
        println("theme: level N1 text over white -> #${Integer.toHexString(text.color)}; over a dark blue -> #${Integer.toHexString(ColorTextBlender(0xFF102060.toInt()).apply { N1() }.color)}")
        println("theme: config file ${TyThemeTool.getThemeConfigPath(app)}")
    }

    private fun configCache() {
        val manager = TuyaBaseConfigManager.getInstance()
        var asked = 0
        // Each call to the provider bumps asked, so the printouts show how often the manager goes
        // back to it: once if it caches, and again after clearing.
        manager.setITuyaGetBaseConfig { BaseConfigInfo().apply { appKey = "key-${++asked}" } }
        println("base config: ${manager.baseConfig.appKey}, again ${manager.baseConfig.appKey}")
        manager.clearBaseConfig()
        println("base config: cleared, then ${manager.baseConfig.appKey} (asked $asked times)")
    }

    private fun compressor() {
        val picture = File(app.filesDir, "photo.jpg")
        val random = Random(7)
        // Fills 4 320 000 pixels with red rising across x, green rising down y and seeded noise of
        // 100 to 147 in blue; at x 1200, y 900 both red and green are 127.
        val pixels = IntArray(2400 * 1800) { Color.rgb(it % 2400 * 255 / 2400, it / 2400 * 255 / 1800, 100 + random.nextInt(48)) }
        // Saving at quality 100 with noise keeps the source file large, so the compressor has real
        // work to do.
        FileOutputStream(picture).use { Bitmap.createBitmap(pixels, 2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val out = Compressor.with(app).load(picture.path).compress()
        // inJustDecodeBounds reads only the output's size, without decoding its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // out!! fails the test if the compressor returned no path.
        BitmapFactory.decodeByteArray(File(out!!).readBytes(), 0, File(out).length().toInt(), bounds)
        println("compressor: ${picture.name} 2400x1800, ${picture.length() / 1024} KB -> $out ${bounds.outWidth}x${bounds.outHeight}, ${File(out).length() / 1024} KB (limit ${Compressor.MAX_SIZE / 1024} KB)")
    }

    private fun downloader() {
        // A repeating byte pattern (index times 7, low 8 bits) that a byte comparison can check.
        val body = ByteArray(300_000) { (it * 7).toByte() }
        val server = StandInServer.start()
        server.handleRaw("/firmware/fw-2.1.bin") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        // Set by success, failure or cancel alike, so the poll below stops on any terminal
        // outcome.
        var done = false
        TYFileDownloader.init(app).setUrl(server.baseUrl() + "/firmware/fw-2.1.bin").savePath(app.filesDir.path, "fw.bin")
            .setListener(object : Downloader.OnDownloaderListener {
                override fun onStart(url: String) = println("downloader: started $url")
                override fun onProgress(downloaded: Long, total: Long) {}
                override fun onSuccess(path: String) {
                    done = true
                    println("downloader: saved $path, ${File(path).length()} bytes, the same as the server's ${body.size}: ${File(path).readBytes().contentEquals(body)}")
                }
                override fun onFailure(code: Int, message: String) = run { done = true; println("downloader: failed $code $message") }
                override fun onCancel() = run { done = true; println("downloader: cancelled") }
            }).start()
        // Polls at most 500 times 20 ms, about 10 seconds, idling each time so callbacks posted to
        // the main looper run.
        for (i in 0 until 500) {
            if (done) break
            Thread.sleep(20)
            idle()
        }
    }
}
