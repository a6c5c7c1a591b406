package ui.recycler;

/**
 * Where a list row stands in its section: the section's title, the row's index within the
 * section, whether it is the last row, and whether the section's header stays pinned at the top.
 */
public class SectionInfo {
    public final String title;
    public final int positionInSection;
    public final boolean lastInSection;
    public final boolean sticky;

    public SectionInfo(String title, int positionInSection, boolean lastInSection, boolean sticky) {
        this.title = title;
        this.positionInSection = positionInSection;
        this.lastInSection = lastInSection;
        this.sticky = sticky;
    }

    public String getTitle() {
        return title;
    }

    public int getPositionInSection() {
        return positionInSection;
    }

    public boolean isLastInSection() {
        return lastInSection;
    }

    /** The row is the first of its section. */
    public boolean startsSection() {
        return positionInSection == 0;
    }

    /** A header is drawn above the first row of a titled section. */
    public boolean hasHeader() {
        return positionInSection == 0 && title != null;
    }

    public boolean isSticky() {
        return sticky;
    }
}
