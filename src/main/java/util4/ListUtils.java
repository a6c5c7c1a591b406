package util4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * Marks every element of the larger list ({@code list} when both have the same
     * size) once, then counts the elements of the smaller list ({@code otherList}
     * when both have the same size) once more and
     * returns the elements that were counted exactly once. The order of the
     * result is not defined.
     */
    @SuppressWarnings("unchecked")
    public static final List symmetricDifference(List<String> list, List<String> otherList) {
        final ArrayList result = new ArrayList();
        final Map<String, Integer> counters = new HashMap<>(list.size() + otherList.size());
        int previousCount;
        final List<String> smallerList = otherList.size() > list.size() ? list : otherList;
        // Example: list [a,b,c] and otherList [b,d] give a=1, b=2, c=1, d=1, so a, c and d are
        // returned.
        for (String element : smallerList == list ? otherList : list) {
            counters.put(element, 1);
        }
        // A value repeated in the smaller list reaches 2 or more, so it is left out of the result.
        for (String element : smallerList) {
            previousCount = counters.get(element) != null ? counters.get(element) : 0;
            counters.put(element, previousCount + 1);
        }
        String element;
        for (Map.Entry<String, Integer> entry : counters.entrySet()) {
            element = entry.getKey();
            if (entry.getValue() == 1) {
                result.add(element);
            }
        }
        return result;
    }

}
