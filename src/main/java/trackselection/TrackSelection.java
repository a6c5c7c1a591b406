/*
 * Interface for a chosen set of tracks from one group, with enable, disable and playback-speed
 * hooks. It also declares a Factory that builds selections from Definitions, given a bandwidth
 * meter, a media period id and a timeline, and it defines the Definition holder. The three
 * playback-state hooks default to doing nothing, so implementors override only the ones they need.
 */
package trackselection;

import source.MediaSource;

import upstream.BandwidthMeter;

import media.Timeline;
import media.TrackFormat;
import media.TrackGroup;

import util.Logger;

public interface TrackSelection extends TrackGroupSelection {
    void onEnable();
    void onDisable();

    int getSelectedIndex();
    TrackFormat getSelectedFormat();

    void onPlaybackSpeed(float speed);

    default void onPlayWhenReadyChanged(boolean playWhenReady) { }

    default void onPlaybackResumed() { }

    default void onPlaybackSuspended() { }

    interface Factory {
        TrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline);
    }

    final class Definition {
        public final TrackGroup trackGroup;
        public final int[] tracks;
        public final int type;

        public Definition(TrackGroup trackGroup, int... tracks) {
            // The varargs form fixes type to 0.
            this(trackGroup, tracks, 0);
        }

        public Definition(TrackGroup trackGroup, int[] tracks, int type) {
            // Empty tracks are only logged together with a new IllegalArgumentException, which is
            // not thrown. Construction continues and stores the empty array.
            if (tracks.length == 0) {
                Logger.log("ETSDefinition", "Empty tracks are not allowed", new IllegalArgumentException());
            }

            this.trackGroup = trackGroup;
            this.tracks = tracks;
            this.type = type;
        }
    }
}
