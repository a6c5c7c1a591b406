/*
 * Immutable value holder for one menu entry: two int fields and four boolean flags, all set once
 * in the constructor. equals, hashCode and toString cover the same six fields, so beans with
 * identical values compare equal and hash alike.
 */
package menu;

public final class MenuItemBean {
    public final boolean adIconShow;
    public final int icon;
    public final boolean isCheckShow;
    public final boolean isChecked;
    public final boolean isNew;
    public final int title;

    public MenuItemBean(int icon, int title, boolean adIconShow, boolean isNew, boolean isCheckShow, boolean isChecked) {
        this.icon = icon;
        this.title = title;
        this.adIconShow = adIconShow;
        this.isNew = isNew;
        this.isCheckShow = isCheckShow;
        this.isChecked = isChecked;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MenuItemBean)) {
            return false;
        }
        MenuItemBean menuItemBean = (MenuItemBean) obj;
        return this.icon == menuItemBean.icon && this.title == menuItemBean.title && this.adIconShow == menuItemBean.adIconShow && this.isNew == menuItemBean.isNew && this.isCheckShow == menuItemBean.isCheckShow && this.isChecked == menuItemBean.isChecked;
    }

    public int hashCode() {
        // A 31-multiplier chain with each boolean counted as 1 or 0. For icon 1, title 2 and all
        // flags false it gives 33 × 31^4 = 30476193; larger values wrap around silently in int
        // arithmetic.
        return (((((((((this.icon * 31) + this.title) * 31) + (this.adIconShow ? 1 : 0)) * 31) + (this.isNew ? 1 : 0)) * 31) + (this.isCheckShow ? 1 : 0)) * 31) + (this.isChecked ? 1 : 0);
    }

    public String toString() {
        return "MenuItemBean(icon=" + this.icon + ", title=" + this.title + ", adIconShow=" + this.adIconShow + ", isNew=" + this.isNew + ", isCheckShow=" + this.isCheckShow + ", isChecked=" + this.isChecked + ")";
    }
}
