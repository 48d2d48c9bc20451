// Stand-in for the nend SDK's native video loader: it answers from SERVED, on the main looper.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NendAdNativeVideoLoader {
    public interface Callback {
        void onSuccess(NendAdNativeVideo nendAdNativeVideo);

        void onFailure(int errorCode);
    }

    /** The stand-in's server: spot id to the video served there. */
    public static final Map<Integer, NendAdNativeVideo> SERVED = new HashMap<>();
    private static final int NO_AD = 204;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int spotId;
    private boolean released;

    /**
     * Context, API key and click option are ignored in this stub, unlike nend's loader, which uses
     * the API key to request its ad.
     */
    public NendAdNativeVideoLoader(Context context, int spotId, String apiKey, NendAdNativeVideo.VideoClickOption clickOption) {
        this.spotId = spotId;
    }

    public void loadAd(Callback callback) {
        NendAdNativeVideo video = SERVED.get(spotId);
        handler.post(() -> {
            if (released) return;
            if (video != null) {
                callback.onSuccess(video);
            } else {
                callback.onFailure(NO_AD);
            }
        });
    }

    public void releaseLoader() {
        released = true;
    }
}
