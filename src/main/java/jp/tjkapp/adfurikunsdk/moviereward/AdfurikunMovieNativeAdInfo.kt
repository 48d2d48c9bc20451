/*
 * Holds what a successful load reports: the worker, its network key, slot id, and an optional
 * title, description and Five ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What a load hands to the listener.
 */
open class AdfurikunMovieNativeAdInfo(
    val nativeAdWorker: NativeAdWorker,
    val adNetworkKey: String,
    val slotId: String?,
    val title: String? = null,
    val description: String? = null,
    val fiveParts: FiveParts? = null
) {
    /**
     * Lets Five workers pass their parts while title and description stay null.
     */
    constructor(nativeAdWorker: NativeAdWorker, adNetworkKey: String, slotId: String?, fiveParts: FiveParts?) :
        this(nativeAdWorker, adNetworkKey, slotId, null, null, fiveParts)
}
