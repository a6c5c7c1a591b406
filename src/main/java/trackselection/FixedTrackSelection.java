/*
 * A selection of exactly one track from a group. Because the list holds a single entry,
 * getSelectedIndex is always 0 and the selected format never changes.
 */
package trackselection;

import media.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {
    private final int reason2;
    private final Object data;

    public FixedTrackSelection(TrackGroup trackGroup, int track, int reason) {
        // The short constructor sets the extra reason to 0 and data to null.
        this(trackGroup, track, reason, 0, null);
    }

    public FixedTrackSelection(TrackGroup trackGroup, int track, int reason, int reason2, Object data) {
        super(trackGroup, new int[]{track}, reason);
        this.reason2 = reason2;
        this.data = data;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }
}
