/*
 * Common base for a selection of tracks from one TrackGroup. The constructor resolves the given
 * track indices to formats, sorts them by descending bitrate and rebuilds trackIndices in that
 * order, so selection index 0 holds a highest-bitrate track. Subclasses supply only
 * getSelectedIndex, which getSelectedFormat uses to pick a format. Two selections are equal when
 * they share the same group object and the same ordered indices.
 */
package trackselection;

import java.util.Arrays;

import media.TrackFormat;
import media.TrackGroup;

import util.Checks;

public abstract class BaseTrackSelection implements TrackSelection {
    private final long[] excludeUntilMs;
    private final TrackFormat[] formats;
    protected final int length;
    protected final int[] trackIndices;
    protected final TrackGroup trackGroup;
    private final int reason;
    private int cachedHash;

    public BaseTrackSelection(TrackGroup trackGroup, int[] tracks, int type) {
        // An empty tracks array is rejected here.
        Checks.checkArgument(tracks.length > 0);
        this.reason = type;
        this.trackGroup = Checks.checkNotNull(trackGroup);
        this.length = tracks.length;
        this.formats = new TrackFormat[this.length];

        int index;
        for (index = 0; index < tracks.length; ++index) {
            this.formats[index] = trackGroup.getFormat(tracks[index]);
        }

        // Highest bitrate first.
        Arrays.sort(this.formats, (first, second) -> compareByBitrate(first, second));
        this.trackIndices = new int[this.length];

        for (index = 0; index < this.length; ++index) {
            // Indices are read back from the sorted formats, so they follow bitrate order and not
            // input order. For tracks {0,2} with bitrates 100 and 500, formats become [f2,f0] and
            // trackIndices becomes [2,0].
            this.trackIndices[index] = trackGroup.indexOf(this.formats[index]);
        }

        // Holds one entry per track, all zero at construction.
        this.excludeUntilMs = new long[this.length];
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            BaseTrackSelection other = (BaseTrackSelection) object;
            // The group is compared by reference, and the indices are compared in their bitrate
            // order.
            return this.trackGroup == other.trackGroup && Arrays.equals(this.trackIndices, other.trackIndices);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet. If the real hash is 0, it
        // is recomputed on each call with the same result.
        return this.cachedHash == 0 ? this.cachedHash = System.identityHashCode(this.trackGroup) * 31 + Arrays.hashCode(this.trackIndices) : this.cachedHash;
    }

    @Override
    public final int indexOf(int indexInTrackGroup) {
        // A linear scan that returns the position in bitrate order, or -1 if the track is not
        // selected. With trackIndices [2,0], indexOf(0) returns 1.
        for (int index = 0; index < this.length; ++index) {
            if (this.trackIndices[index] == indexInTrackGroup) {
                return index;
            }
        }

        return -1;
    }

    private static int compareByBitrate(TrackFormat first, TrackFormat second) {
        // Returns a positive value when second has the higher bitrate, which sorts it first and
        // gives descending order.
        return second.bitrate - first.bitrate;
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public final TrackFormat getFormat(int index) {
        return this.formats[index];
    }

    @Override
    public void onEnable() { }

    @Override
    public void onDisable() { }

    @Override
    public final int getTrack(int index) {
        return this.trackIndices[index];
    }

    @Override
    public final TrackFormat getSelectedFormat() {
        // Relies on the subclass's getSelectedIndex. An index outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException.
        return this.formats[this.getSelectedIndex()];
    }

    @Override
    public void onPlaybackSpeed(float speed) { }

    @Override
    public final int length() {
        return this.trackIndices.length;
    }
}
