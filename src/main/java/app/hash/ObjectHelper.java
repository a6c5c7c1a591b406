package app.hash;

import java.util.Arrays;

/**
 * 聚集了一些用于判断对象是否相等和计算对象 Hash 的方法。
 */
public class ObjectHelper {

    /**
     * 聚集多个对象的哈希值为一个单独的结果。
     *
     * @param values 用于计算 hash 值的对象们。
     * @return 哈希值
     */
    public static int hash(Object... values) {
        // Element order matters and null elements are allowed. For example, hash(a, b) generally
        // differs from hash(b, a).
        return Arrays.hashCode(values);
    }

    /**
     * 如果两个对象指向同一个实例，或者两个都是 null，或者两个都具有有意义的相同内容，那么这两个对象就相等。
     * @param o1
     *   Object。
     * @param o2
     *  Object。
     * @return  如果两个对象相等，则返回true。
     */
    public static boolean equal(Object o1, Object o2) {
        // The identity test first makes equal(null, null) true without calling equals.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

}
