/*
 * Holds the state of one app in the lock lists. Equality and hashing use only packageName, while
 * ordering uses category, then label. So two different packages with the same category and label
 * compare as 0 without being equal, which matters for sorted sets and maps.
 */
package model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One launchable app as the lock lists hold it: package, label, lock state and category. Two
 * entries are equal when their packages are, so lists can be searched with a fresh AppInfo.
 */
public class AppInfo implements Serializable, Comparable<AppInfo> {

    /**
     * The categories in the order of the home screen's tabs after "all".
     */
    public enum AppCategory {
        Hot, Social, System, Payment, Player, Games, General
    }

    public String packageName;
    public String label;
    public boolean locked;
    public boolean isSystem;
    public AppCategory category;
    /**
     * A string copy of an enum name, kept apart from category; applyCategory fills it.
     */
    public String categoryName = "";
    public boolean pinned;
    /** A row that only names a category in the app picker. */
    public boolean isHeader;
    public boolean isSelected;
    /**
     * transient, so a deserialized AppInfo has a null icon until it is set again.
     */
    public transient Drawable icon;

    public AppInfo() {
    }

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        // A null label reads as empty, so sorting and display never see null.
        return label == null ? "" : label;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void applyCategory(AppCategory type) {
        // A null category clears the name to empty instead of storing null.
        categoryName = type == null ? "" : type.name();
    }

    public Drawable getIconInfo() {
        return icon;
    }

    /**
     * Category first, then label, so a sorted list comes grouped by category.
     */
    @Override
    public int compareTo(AppInfo other) {
        // An app without a category sorts after every categorised one.
        int a = category == null ? Integer.MAX_VALUE : category.ordinal();
        int b = other.category == null ? Integer.MAX_VALUE : other.category.ordinal();
        if (a != b) {
            // Example: Social (ordinal 1) comes before Games (ordinal 5).
            return a < b ? -1 : 1;
        }
        // Case-insensitive, so "camera" and "Camera" tie.
        return getLabel().compareToIgnoreCase(other.getLabel());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        String other = ((AppInfo) o).packageName;
        // Two entries that both have a null package are equal.
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: 0 for a null package.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
