package ratingconfig;

/**
 * How the rating dialog is laid out and what a submitted rating leads to.
 */
public class RatingConfig {
    /** The stars run five to one instead of one to five... */
    public boolean reverseStars;
    /** ...unless the order is to be kept whatever reverseStars says. */
    public boolean keepStarOrder;
    /** From this many stars on, a submitted rating opens the app's store page. */
    public int storeStars = 5;

    public RatingConfig(boolean reverseStars, boolean keepStarOrder) {
        this.reverseStars = reverseStars;
        this.keepStarOrder = keepStarOrder;
    }
}
