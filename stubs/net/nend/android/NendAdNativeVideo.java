// Stand-in for the nend SDK's native video ad: it holds what the stand-in's server serves.
package net.nend.android;

import android.view.View;

import java.util.List;

public class NendAdNativeVideo {
    public enum VideoClickOption {
        FullScreen, LP;

        public int intValue() {
            return this == LP ? 1 : 0;
        }
    }

    private final String titleText;
    private final String descriptionText;
    private final int videoOrientation;
    private final boolean hasVideo;
    private boolean mutePlayingFullscreen;
    private List<View> interactionViews;
    private boolean deactivated;

    public NendAdNativeVideo(String titleText, String descriptionText, int videoOrientation, boolean hasVideo) {
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.videoOrientation = videoOrientation;
        this.hasVideo = hasVideo;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public void setMutePlayingFullscreen(boolean mute) {
        mutePlayingFullscreen = mute;
    }

    public boolean isMutePlayingFullscreen() {
        return mutePlayingFullscreen;
    }

    public void registerInteractionViews(List<View> views) {
        // Only keeps the list, whereas the real class sets these views up to open the ad when
        // tapped.
        interactionViews = views;
    }

    public List<View> getInteractionViews() {
        return interactionViews;
    }

    public void deactivate() {
        deactivated = true;
    }

    public boolean isDeactivated() {
        return deactivated;
    }
}
