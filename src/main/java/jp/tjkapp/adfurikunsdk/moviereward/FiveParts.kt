package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The Five ad loaded by the 6018 worker. The app shows the ad through it.
 */
class FiveParts(val nativeAdWorker: NativeAdWorker_6018, val fiveAdNative: Any?)
