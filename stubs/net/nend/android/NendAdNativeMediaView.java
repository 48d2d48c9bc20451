// Stand-in for the nend SDK's media view: attached to a window, it "plays" its video at once.
package net.nend.android;

import android.content.Context;
import android.widget.FrameLayout;

public class NendAdNativeMediaView extends FrameLayout {
    private static final int NO_VIDEO = 600;

    private NendAdNativeVideo media;
    private NendAdNativeMediaViewListener listener;

    public NendAdNativeMediaView(Context context) {
        super(context);
    }

    public void setMedia(NendAdNativeVideo media) {
        this.media = media;
    }

    public void setMediaViewListener(NendAdNativeMediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (media == null || media.isDeactivated() || listener == null) return;
        if (media.hasVideo()) {
            listener.onStartPlay(this);
            // Completion follows start by one posted message, with no real playback, unlike the
            // real media view.
            post(() -> listener.onCompletePlay(this));
        } else {
            listener.onError(NO_VIDEO, "no video to play");
        }
    }
}
