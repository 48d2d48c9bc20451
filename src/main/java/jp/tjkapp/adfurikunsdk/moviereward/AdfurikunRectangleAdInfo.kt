package jp.tjkapp.adfurikunsdk.moviereward

/**
 * What a load hands to the listener when the worker is not for movie native.
 */
class AdfurikunRectangleAdInfo(nativeAdWorker: NativeAdWorker, adNetworkKey: String, slotId: String?, fiveParts: FiveParts?) :
    AdfurikunMovieNativeAdInfo(nativeAdWorker, adNetworkKey, slotId, fiveParts)
