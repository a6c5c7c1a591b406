/*
 * Divides an integer interval into consecutive named slices sized by weights. It answers which
 * name owns a value (nameAt) and which bounds a name owns (rangeOf). The constructor parses
 * colon-separated names and weights with ConfigParser and can zero the weights of names outside an
 * allowed list. addUnits then lays the slices out in order, each starting where the previous one
 * ended.
 */
package app.cloudconfig;

import java.util.ArrayList;
import java.util.List;

public class RangeTable {
    public final List<KeyUnit> units = new ArrayList<>();

    public RangeTable(String keys, String allowedKeys, String weights, int start, int end) {
        if (allowedKeys != null && !allowedKeys.isEmpty()) {
            String[] allowed = ConfigParser.split(allowedKeys);
            if (allowed.length > 0) {
                String[] names = ConfigParser.split(keys);
                int[] weightValues = ConfigParser.parseInts(weights);
                // keys that are not allowed get no share of the range
                for (int i = 0; i < names.length; i++) {
                    // Names past the end of the weight list are never checked; addUnits ignores
                    // them anyway, since it stops at the shorter of the two arrays.
                    if (i < weightValues.length && !ConfigParser.containsIgnoreCase(allowed, names[i])) {
                        weightValues[i] = 0;
                    }
                }
                addUnits(names, weightValues, start, end);
                return;
            }
        }
        build(keys, weights, start, end);
    }

    public final KeyUnit findUnit(String name) {
        int index = indexOf(name);
        if (index < 0) {
            return null;
        }
        return this.units.get(index);
    }

    // Splits the range [start, end] among the names in proportion to their weights.
    public final void addUnits(String[] names, int[] weights, int start, int end) {
        if (names.length > 0) {
            int weightCount = weights.length;
            // With zero or one weight, the first name takes the whole range whatever that weight
            // is, and every other name is dropped.
            if (weightCount <= 1) {
                this.units.add(new KeyUnit(names[0], start, end));
                return;
            }
            int count = Math.min(names.length, weights.length);
            int total = 0;
            for (int i = 0; i < count; i++) {
                if (weights[i] > 0) {
                    total += weights[i];
                }
            }
            if (total > 0) {
                // Integer division leaves a remainder that only the last index absorbs. For
                // 0..10000 with weights 3:3:1, the step is 1428 and the slices are (0,4284],
                // (4284,8568] and (8568,10000]. If the last weight is 0, the values after the last
                // positive slice fall back to the first name in nameAt.
                int step = (end - start) / total;
                for (int i = 0; i < count; i++) {
                    if (weights[i] > 0) {
                        int unitEnd;
                        if (i == count - 1) {
                            unitEnd = end;
                        } else {
                            unitEnd = weights[i] * step + start;
                        }
                        this.units.add(new KeyUnit(names[i], start, unitEnd));
                        start = unitEnd;
                    }
                }
                return;
            }
            // When no weight is positive, the first name takes the whole range.
            this.units.add(new KeyUnit(names[0], start, end));
        }
    }

    public final int indexOf(String name) {
        if (name != null) {
            if (!name.isEmpty()) {
                int size = this.units.size();
                for (int i = 0; i < size; i++) {
                    // Matching is exact and case-sensitive, and the first unit wins when a name
                    // repeats.
                    if (name.equals(this.units.get(i).getName())) {
                        return i;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    public int[] rangeOf(String name) {
        KeyUnit unit = findUnit(name);
        if (unit == null) {
            // An unknown name gives {0,0}. For that range buildPid leaves the tag unscaled.
            return new int[]{0, 0};
        }
        return new int[]{unit.getStart(), unit.getEnd()};
    }

    public String nameAt(int value) {
        if (this.units.isEmpty()) {
            return null;
        }
        // A single unit owns every value, even one outside its bounds.
        if (this.units.size() != 1) {
            for (KeyUnit keyUnit : this.units) {
                if (value > keyUnit.getStart() && value <= keyUnit.getEnd()) {
                    return keyUnit.getName();
                }
            }
        }
        // Reached when no slice contains the value, e.g. a value equal to the range start. The
        // first name is then used.
        return this.units.get(0).getName();
    }

    public final void build(String keys, String weights, int start, int end) {
        addUnits(ConfigParser.split(keys), ConfigParser.parseInts(weights), start, end);
    }
}
