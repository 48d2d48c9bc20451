/*
 * Test listener that turns each report into a text line, such as fail 6018 0 NO_AD, and keeps
 * successful infos apart so tests can reach their ads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Records each report as one line, and prints it too when echo is set.
 */
class RecordingListener(private val echo: Boolean = false) : NativeAdWorker.Listener {
    val events = ArrayList<String>()
    /**
     * Only onLoadSuccess adds here, so indices count successful loads alone.
     */
    val infos = ArrayList<AdfurikunMovieNativeAdInfo>()

    private fun record(line: String) {
        events.add(line)
        if (echo) println(line)
    }

    override fun onLoadSuccess(adInfo: AdfurikunMovieNativeAdInfo) {
        infos.add(adInfo)
        // A null title or description prints as the word null.
        record("load ${adInfo.adNetworkKey} ${adInfo.slotId} ${adInfo.title} ${adInfo.description}")
    }

    override fun onLoadFail(adNetworkKey: String, errorCode: Int, errorMessage: String?) = record("fail $adNetworkKey $errorCode $errorMessage")

    override fun onError(error: AdfurikunMovieError, adNetworkKey: String) = record("error ${error.errorType} $adNetworkKey")

    override fun onMovieStart(adNetworkKey: String) = record("start $adNetworkKey")

    override fun onMovieFinish(adNetworkKey: String, isVideoFinished: Boolean) = record("finish $adNetworkKey $isVideoFinished")

    override fun onClick(adNetworkKey: String) = record("click $adNetworkKey")
}
