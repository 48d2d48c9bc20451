/*
 * Wraps a nend native video ad behind the NativeAdWorker lifecycle. initWorker reads api_key,
 * adspot_id and click_action from the options and builds a video loader. preload asks that loader
 * for an ad, and the loader callback stores the delivered NendAdNativeVideo, applies the SDK sound
 * setting and reports success, or failure while nothing is held. setup then wraps the stored video
 * in a centred media view sized to the video's orientation; getNativeAdView hands this view out
 * and changeAdSize resizes it. Playback events come back through one lazily built listener, and
 * destroy deactivates the video and releases the loader.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import net.nend.android.NendAdNativeMediaView
import net.nend.android.NendAdNativeMediaViewListener
import net.nend.android.NendAdNativeVideo
import net.nend.android.NendAdNativeVideoLoader

/**
 * Holds at most one loaded video at a time. isPrepared is true exactly while nativeVideo is set,
 * and destroy is the only place it is cleared.
 */
class NativeAdWorker_6009 : NativeAdWorker() {

    /**
     * Kept after init because it is also passed as the ad's identifier in the load-success info.
     */
    private var spotId: String? = null
    private var videoLoader: NendAdNativeVideoLoader? = null
    private var nativeVideo: NendAdNativeVideo? = null
    private var mediaView: NendAdNativeMediaView? = null
    private var loaderCallback: NendAdNativeVideoLoader.Callback? = null
    private var mediaViewListener: NendAdNativeMediaViewListener? = null
    /**
     * Set by registerClickableViews and attached to the video only inside setup, so the views must
     * be registered before setup runs to take effect.
     */
    private var clickableViews: ArrayList<View>? = null

    override fun initWorker() {
        LogUtil.debug(TAG, "${logPrefix()}: nend init")

        getActivity()?.let {
            val apiKey = getOptions()?.getString("api_key")
            spotId = getOptions()?.getString("adspot_id")
            // Returning here leaves videoLoader null, which turns every later preload into a
            // no-op.
            if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
                LogUtil.debug(TAG, "${logPrefix()}: init is failed. api_key or spot_id is empty")
                return
            }
            // adspot_id must be a decimal integer string because it is parsed with toInt.
            // click_action selects LP only when it equals LP's integer value as text; any other
            // value, including a missing one, falls back to FullScreen.
            videoLoader = NendAdNativeVideoLoader(
                it,
                spotId!!.toInt(),
                apiKey!!,
                if (getOptions()?.getString("click_action") == NendAdNativeVideo.VideoClickOption.LP.intValue().toString()) NendAdNativeVideo.VideoClickOption.LP else NendAdNativeVideo.VideoClickOption.FullScreen
            )
        }
    }

    override fun preload() {
        // Once a video is held, further preload calls start no new request.
        if (nativeVideo == null) {
            videoLoader?.loadAd(getLoaderCallback())
        }
    }

    override fun isPrepared(): Boolean {
        return nativeVideo != null
    }

    /**
     * Does nothing unless both an activity and a loaded video exist, so mediaView stays null
     * before a load succeeds. Each call builds a fresh media view that replaces the previous one.
     */
    override fun setup(width: Int, height: Int) {
        getActivity()?.let { activity ->
            nativeVideo?.let { video ->
                val size = calcMediaSize(width, height, video.videoOrientation)
                mediaView = NendAdNativeMediaView(activity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        size[0],
                        size[1],
                        Gravity.CENTER
                    )
                    setMedia(video)
                    clickableViews?.let {
                        video.registerInteractionViews(it)
                    }
                    setMediaViewListener(getMediaViewListener())
                }
            }
        }
    }

    /**
     * Only resizes an existing media view; if setup has not run yet, mediaView is null and the new
     * params are dropped.
     */
    override fun changeAdSize(width: Int, height: Int) {
        nativeVideo?.let {
            val size = calcMediaSize(width, height, it.videoOrientation)
            mediaView?.layoutParams = FrameLayout.LayoutParams(
                size[0],
                size[1],
                Gravity.CENTER
            )
        }
    }

    override fun getNativeAdView(): View? {
        return mediaView
    }

    /**
     * ロード処理に関するコールバックを登録
     */
    private fun getLoaderCallback(): NendAdNativeVideoLoader.Callback {
        // Built on first use and reused by every later preload; destroy does not clear it.
        if (loaderCallback == null) {
            loaderCallback = object : NendAdNativeVideoLoader.Callback {
                override fun onSuccess(nendAdNativeVideo: NendAdNativeVideo) {
                    LogUtil.debug(TAG,"${logPrefix()}: NendAdNativeVideoLoader.Callback.onSuccess")
                    // Accepts the result when no video is held yet, or when the new one has video.
                    // A later result without video therefore never replaces one already stored.
                    if (nativeVideo == null || nendAdNativeVideo.hasVideo()) {
                        nativeVideo = nendAdNativeVideo
                        nativeVideo?.let {
                            // ENABLE plays full screen unmuted and DISABLE plays it muted; any
                            // other status leaves nend's own default.
                            when(AdfurikunMovieOptions.getSoundStatus()) {
                                AdfurikunSdk.Sound.ENABLE -> it.setMutePlayingFullscreen(false)
                                AdfurikunSdk.Sound.DISABLE -> it.setMutePlayingFullscreen(true)
                                else -> {}
                            }
                            notifyLoadSuccess(
                                AdfurikunMovieNativeAdInfo(
                                    this@NativeAdWorker_6009,
                                    adNetworkKey,
                                    spotId,
                                    it.titleText,
                                    it.descriptionText
                                )
                            )
                        }
                    }
                }

                override fun onFailure(errorCode: Int) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeVideoLoader.Callback.onFailure errorCode: ${errorCode}")
                    // Failure is only reported while nothing is loaded, so a failed extra request
                    // cannot turn an already prepared ad into an error.
                    if (nativeVideo == null) {
                        sendLoadFail(adNetworkKey, errorCode)
                        notifyError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), adNetworkKey)
                    }
                }
            }
        }

        return loaderCallback!!
    }

    /**
     * ビデオ再生時のコールバックを登録
     */
    private fun getMediaViewListener(): NendAdNativeMediaViewListener {
        // Created once and shared by every media view that setup builds.
        if (mediaViewListener == null) {
            mediaViewListener = object : NendAdNativeMediaViewListener {
                override fun onStartPlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeMediaViewListener.onStartPlay")
                    // The flag is set right after notifying, so repeated start events report
                    // nothing more while it stays set.
                    if (!isMovieStartNotified()) {
                        notifyMovieStart()
                        setMovieStartNotified(true)
                    }
                }

                override fun onCompletePlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                    LogUtil.debug(TAG,"${logPrefix()}: NendAdNativeMediaViewListener.onCompletePlay")
                    if (!isMovieFinishNotified()) {
                        notifyMovieFinish(true)
                        setMovieFinishNotified(true)
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeMediaViewListener.onError errorCode: ${errorCode}, errorMessage: ${errorMessage}")
                    // Every playback error is reported as a play failure, whatever the nend code
                    // is, and unlike start and finish it has no once-only guard.
                    notifyError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), adNetworkKey)
                }

                override fun onStopPlay(nendAdNativeMediaView: NendAdNativeMediaView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeMediaViewListener.onStopPlay")
                }

                override fun onOpenFullScreen(nendAdNativeMediaView: NendAdNativeMediaView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeMediaViewListener.onOpenFullScreen")
                }

                override fun onCloseFullScreen(nendAdNativeMediaView: NendAdNativeMediaView) {
                    LogUtil.debug(TAG, "${logPrefix()}: NendAdNativeMediaViewListener.onCloseFullScreen")
                }
            }
        }

        return mediaViewListener!!
    }

    /**
     * Returns a two-element array of width then height, which callers use as the layout params'
     * size.
     */
    private fun calcMediaSize(width: Int, height: Int, orientation: Int): IntArray {
        // 1は縦長の動画
        return if (1 == orientation) {
            Util.convertNativeAdSize9_16(width, height)
        } else {
            Util.convertNativeAdSize16_9(width, height)
        }
    }

    /**
     * クリック可能なviewを登録しておく
     */
    fun registerClickableViews(clickableView: ArrayList<View>?) {
        // Stores the given list reference, including null, for setup to read later.
        clickableViews = clickableView
    }

    companion object {
        private const val TAG = "adfurikun"
    }

    override fun isEnable(): Boolean {
        // Availability is decided from the nend class name passed here.
        return isEnable(adNetworkKey,"net.nend.android.NendAdVideo")
    }

    override fun getAdNetworkKey(): String {
        return "6009"
    }

    override fun getAdNetworkName(): String {
        return "Nend"
    }

    override fun destroy() {
        super.destroy()
        // The video is deactivated and the loader released before their references are dropped.
        // loaderCallback and mediaViewListener are kept.
        nativeVideo?.deactivate()
        videoLoader?.releaseLoader()
        nativeVideo = null
        videoLoader = null
        mediaView = null
        clickableViews = null
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }
}
