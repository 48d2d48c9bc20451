// Stand-in for the nend SDK's media view listener.
package net.nend.android;

public interface NendAdNativeMediaViewListener {
    void onStartPlay(NendAdNativeMediaView nendAdNativeMediaView);

    void onStopPlay(NendAdNativeMediaView nendAdNativeMediaView);

    void onOpenFullScreen(NendAdNativeMediaView nendAdNativeMediaView);

    void onCloseFullScreen(NendAdNativeMediaView nendAdNativeMediaView);

    void onCompletePlay(NendAdNativeMediaView nendAdNativeMediaView);

    void onError(int errorCode, String errorMessage);
}
