/*
 * Callbacks across a pattern's lifecycle: its start, each added cell, clearing and detection.
 */
package pattern;

import java.util.List;

public interface PatternListener {

    void onPatternStart();

    void onPatternCleared();

    void onCellAdded(List<PatternView.Cell> pattern);

    void onPatternDetected(List<PatternView.Cell> pattern);
}
