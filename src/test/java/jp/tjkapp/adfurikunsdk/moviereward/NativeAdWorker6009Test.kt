/*
 * Robolectric tests of the nend video worker. Ads are staged in NendAdNativeVideoLoader.SERVED,
 * loaded with load(), and played by attaching the worker's view with show(). One RecordingListener
 * per test collects the reports as text lines, so the expectations compare event lists, often
 * after dropping the load line.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import net.nend.android.NendAdNativeVideo
import net.nend.android.NendAdNativeVideoLoader
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6009Test {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingListener()

    @After
    fun tearDown() {
        // SERVED and the sound status are process-wide, so each test clears them for the next.
        NendAdNativeVideoLoader.SERVED.clear()
        AdfurikunMovieOptions.setSoundStatus(null)
    }

    private fun serve(orientation: Int = 1, hasVideo: Boolean = true) =
        NendAdNativeVideo("title", "description", orientation, hasVideo).also { NendAdNativeVideoLoader.SERVED[1] = it }

    /**
     * With idle false the loader's answer stays queued, so a test can destroy the worker before it
     * arrives.
     */
    private fun load(apiKey: String? = "key", spotId: String? = "1", idle: Boolean = true) = NativeAdWorker_6009().apply {
        val options = Bundle().apply {
            putString("api_key", apiKey)
            putString("adspot_id", spotId)
            putString("click_action", "1")
        }
        init(activity, options, true, false, listener)
        preload()
        if (idle) shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(view: View?) {
        (view?.parent as ViewGroup?)?.removeView(view)
        activity.addContentView(view, view!!.layoutParams)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadReportsTheServedVideo() {
        serve()
        val worker = load()
        assertTrue(worker.isPrepared())
        assertEquals(listOf("load 6009 1 title description"), listener.events)
    }

    @Test
    fun soundStatusSetsTheFullScreenMute() {
        // A null sound status is expected to mute like DISABLE; the mute is set to true first, so
        // ENABLE has to clear it.
        for ((sound, muted) in listOf(AdfurikunSdk.Sound.ENABLE to false, AdfurikunSdk.Sound.DISABLE to true, null to true)) {
            val video = serve().apply { setMutePlayingFullscreen(true) }
            AdfurikunMovieOptions.setSoundStatus(sound)
            load()
            assertEquals("$sound", muted, video.isMutePlayingFullscreen)
        }
    }

    @Test
    fun missingKeysLoadNothing() {
        serve()
        // Null or blank keys must give neither a load nor a failure report.
        for ((apiKey, spotId) in listOf(null to "1", " " to "1", "key" to null, "key" to "")) {
            assertFalse(load(apiKey, spotId).isPrepared())
        }
        assertEquals(emptyList<String>(), listener.events)
    }

    @Test
    fun setupSizesTheMediaViewToTheVideoOrientation() {
        // Orientation 1 is fitted at 9:16 and orientation 2 at 16:9 inside 640 x 640.
        for ((orientation, size) in listOf(1 to listOf(360, 640), 2 to listOf(640, 360))) {
            val video = serve(orientation)
            val clickable = arrayListOf(View(activity))
            val worker = load().apply { registerClickableViews(clickable) }
            worker.setup(640, 640)
            val view = worker.getNativeAdView()!!
            val params = view.layoutParams as FrameLayout.LayoutParams
            assertEquals(size, listOf(params.width, params.height))
            assertEquals(Gravity.CENTER, params.gravity)
            assertSame(clickable, video.interactionViews)
            worker.changeAdSize(320, 100)
            assertSame(view, worker.getNativeAdView())
            // A height of 100 gives 100 * 9 / 16 = 56, or 100 * 16 / 9 = 177 after truncation.
            assertEquals(if (orientation == 1) 56 else 177, view.layoutParams.width)
            assertEquals(100, view.layoutParams.height)
        }
    }

    @Test
    fun playbackReportsStartAndFinishOnce() {
        serve()
        val worker = load().apply { setup(640, 640) }
        show(worker.getNativeAdView())
        // The second attach must not report a second start or finish.
        show(worker.getNativeAdView())
        assertEquals(listOf("start 6009", "finish 6009 true"), listener.events.drop(1))
    }

    @Test
    fun playerErrorIsReported() {
        // Without a video the media view reports error 600, which the worker is expected to turn
        // into PLAYER_ITEM_PLAY_FAILURE.
        serve(hasVideo = false)
        val worker = load().apply { setup(640, 640) }
        show(worker.getNativeAdView())
        assertEquals(listOf("error PLAYER_ITEM_PLAY_FAILURE 6009"), listener.events.drop(1))
    }

    @Test
    fun unservedSpotReportsLoadFailure() {
        val worker = load()
        assertFalse(worker.isPrepared())
        // With nothing served, the loader gives code 204 and a null message, and a NO_AD error
        // follows.
        assertEquals(listOf("fail 6009 204 null", "error NO_AD 6009"), listener.events)
    }

    @Test
    fun destroyReleasesTheAdAndReportsNothingMore() {
        val video = serve()
        val worker = load().apply { setup(640, 640) }
        val view = worker.getNativeAdView()
        worker.destroy()
        assertTrue(video.isDeactivated)
        assertFalse(worker.isPrepared())
        show(view)
        load(idle = false).destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first load line is expected: neither the view shown after destroy nor the load
        // destroyed before its answer may report anything.
        assertEquals(1, listener.events.size)
        assertTrue(worker.isEnable())
        assertEquals(listOf("6009", "Nend", "false"), listOf(worker.getAdNetworkKey(), worker.getAdNetworkName(), "${worker.isProvideTestMode()}"))
    }
}
