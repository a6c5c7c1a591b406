/*
 * select, getCheckedCount and clear all walk the same shared list, which the group does not copy.
 */
package stars;

import java.util.List;

import sylera.appcompat.widget.StarCheckView;

/**
 * The five stars of the rating dialog, in the order they are shown. Picking a star checks it and
 * every star before it and unchecks the rest, so the number of checked stars is the rating. The
 * list may be filled after the group is made.
 */
public class StarCheckGroup {
    public final List<StarCheckView> stars;

    public StarCheckGroup(List<StarCheckView> stars) {
        this.stars = stars;
    }

    public void select(StarCheckView star) {
        // A star that is not in the list gives -1 and changes nothing.
        int index = stars.indexOf(star);
        if (index < 0) {
            return;
        }
        for (int i = 0; i < stars.size(); i++) {
            // For example, picking the third star (index 2) checks indexes 0 to 2 and unchecks 3
            // and 4, so getCheckedCount returns 3.
            stars.get(i).setChecked(i <= index);
        }
    }

    public int getCheckedCount() {
        int count = 0;
        for (StarCheckView star : stars) {
            if (star.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        for (StarCheckView star : stars) {
            star.setChecked(false);
        }
    }
}
