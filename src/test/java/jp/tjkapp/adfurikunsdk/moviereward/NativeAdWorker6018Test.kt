/*
 * Robolectric tests of the Five custom native worker. Each test stages slot ads in
 * FiveAdNative.SERVED, checks the FiveAd configuration that init makes, and plays an ad by
 * attaching the FiveAdNative view found in the reported info. tearDown resets the static config,
 * the served slots and the global test mode, because every test depends on starting from an
 * uninitialised FiveAd.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdNative
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.EnumSet

@RunWith(RobolectricTestRunner::class)
class NativeAdWorker6018Test {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingListener()

    @After
    fun tearDown() {
        FiveAdNative.SERVED.clear()
        FiveAd.config = null
        AdfurikunSdk.setAdNetworkTestMode(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun init(appId: String? = "app", slotId: String? = "slot", isMovieNative: Boolean = true, isTestMode: Boolean = false) =
        NativeAdWorker_6018().apply {
            val options = Bundle().apply {
                putString("app_id", appId)
                putString("slot_id", slotId)
            }
            init(activity, options, isMovieNative, isTestMode, listener)
        }

    /**
     * SERVED is set before preload because FiveAdNative reads it when the request starts, not when
     * the answer is posted.
     */
    private fun load(isVideo: Boolean = true) = init().apply {
        FiveAdNative.SERVED["slot"] = isVideo
        preload()
        idle()
    }

    /**
     * The listener keeps every info, so index picks which load's ad to play.
     */
    private fun ad(index: Int = 0) = listener.infos[index].fiveParts!!.fiveAdNative as FiveAdNative

    private fun show(view: View) {
        (view.parent as ViewGroup?)?.removeView(view)
        activity.addContentView(view, ViewGroup.LayoutParams(320, 180))
        idle()
    }

    @Test
    fun initConfiguresFiveOnceWithTheTestMode() {
        // Each pair gives the global and per-worker test modes; isTest must be their OR, and the
        // second init with another app id must keep the first config.
        for ((global, own) in listOf(false to true, true to false, false to false)) {
            FiveAd.config = null
            AdfurikunSdk.setAdNetworkTestMode(global)
            init(isTestMode = own)
            init(appId = "other")
            assertEquals("app", FiveAd.config.appId)
            assertEquals(EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT), FiveAd.config.formats)
            assertEquals(global || own, FiveAd.config.isTest)
        }
    }

    @Test
    fun missingAppIdOrSlotIdInitialisesNothing() {
        FiveAdNative.SERVED["slot"] = true
        // The slot is served, so the empty event list shows that the missing app id or the blank
        // slot id alone stopped the load.
        for ((appId, slotId) in listOf(null to "slot", "app" to " ")) {
            init(appId, slotId).preload()
            idle()
            assertNull(FiveAd.config)
        }
        assertEquals(emptyList<String>(), listener.events)
    }

    @Test
    fun loadReportsInfoHoldingTheAd() {
        val worker = load()
        assertTrue(worker.isPrepared())
        assertEquals(listOf("load 6018 slot null null"), listener.events)
        // A movie native worker reports the base info type; with isMovieNative false, the same
        // served slot yields an AdfurikunRectangleAdInfo.
        assertFalse(listener.infos[0] is AdfurikunRectangleAdInfo)
        assertEquals("slot", ad().slotId)
        init(isMovieNative = false).preload()
        idle()
        assertTrue(listener.infos[1] is AdfurikunRectangleAdInfo)
    }

    @Test
    fun noNewRequestWhileLoadingOrLoaded() {
        FiveAdNative.SERVED["slot"] = true
        val worker = init()
        // A second preload while loading, and a third after loading, must add no report.
        worker.preload()
        worker.preload()
        idle()
        worker.preload()
        idle()
        assertEquals(1, listener.events.size)
    }

    @Test
    fun unservedSlotFailsAndTheNextPreloadTriesAgain() {
        val worker = init()
        worker.preload()
        idle()
        assertFalse(worker.isPrepared())
        // The failure carries code 0 and the Five error name as its message.
        assertEquals(listOf("fail 6018 0 NO_AD"), listener.events)
        FiveAdNative.SERVED["slot"] = true
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
    }

    @Test
    fun videoReportsStartAndFinishButNotOnReplay() {
        load()
        show(ad())
        // On the second attach the Five view reports a replay before its start; no second start or
        // finish may reach the listener.
        show(ad())
        ad().performClick()
        assertEquals(listOf("start 6018", "finish 6018 true", "click 6018"), listener.events.drop(1))
    }

    @Test
    fun imageReportsStartOneSecondAfterItsImpression() {
        for (destroyed in listOf(false, true)) {
            listener.events.clear()
            val worker = load(isVideo = false)
            // infos is not cleared between rounds, so the newest ad is the last one.
            show(ad(listener.infos.size - 1))
            // Nothing is reported at 999 ms; the 1000 ms mark brings the start unless destroy
            // removed the pending check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
            assertEquals(1, listener.events.size)
            if (destroyed) worker.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            assertEquals(if (destroyed) emptyList() else listOf("start 6018"), listener.events.drop(1))
        }
    }

    @Test
    fun destroyDropsTheAd() {
        val worker = load()
        worker.destroy()
        assertFalse(worker.isPrepared())
        assertTrue(worker.isEnable())
        assertNull(worker.getNativeAdView())
        // Unlike the nend worker, this worker reports test mode support.
        assertEquals(listOf("6018", "Five Custom", "true"), listOf(worker.getAdNetworkKey(), worker.getAdNetworkName(), "${worker.isProvideTestMode()}"))
    }
}
