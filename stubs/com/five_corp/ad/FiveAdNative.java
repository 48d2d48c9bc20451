// Stand-in for the Five SDK's custom native ad: the ad's view, loaded from SERVED on the main looper.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class FiveAdNative extends FrameLayout implements FiveAdInterface {
    /** The stand-in's server: slot id to true for a video ad, false for an image ad. */
    public static final Map<String, Boolean> SERVED = new HashMap<>();

    private final String slotId;
    private FiveAdListener listener;
    private FiveAdState state = FiveAdState.NOT_LOADED;
    private boolean isVideo;
    private boolean viewedThrough;

    public FiveAdNative(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public FiveAdState getState() {
        return state;
    }

    public void setListener(FiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAdAsync() {
        state = FiveAdState.LOADING;
        Boolean served = SERVED.get(slotId);
        // The outcome comes only from SERVED, with no network fetch, and is reported on a later
        // main-looper turn.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served != null) {
                isVideo = served;
                state = FiveAdState.LOADED;
                listener.onFiveAdLoad(this);
            } else {
                state = FiveAdState.ERROR;
                listener.onFiveAdError(this, FiveAdListener.ErrorCode.NO_AD);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state != FiveAdState.LOADED) return;
        if (!isVideo) {
            listener.onFiveAdImpressionImage(this);
            return;
        }
        if (viewedThrough) listener.onFiveAdReplay(this);
        listener.onFiveAdStart(this);
        // View-through follows start by one posted message, not by the end of real playback.
        post(() -> {
            viewedThrough = true;
            listener.onFiveAdViewThrough(this);
        });
    }

    @Override
    public boolean performClick() {
        listener.onFiveAdClick(this);
        return super.performClick();
    }
}
