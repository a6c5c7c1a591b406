/*
 * Pairs a reason's text with a mutable selected flag, and bases equality and hashing on both
 * fields. Because selected can change after construction, the hash of an instance changes when it
 * is toggled.
 */
package feedback;

import util3.IntrinsicsKt;

import app.ads.loader.StringUtils;

public final class ReasonType {

    public final String content;
    public boolean selected;

    public ReasonType(String content, boolean selected) {
        IntrinsicsKt.checkNotNullParameter(content, "content");
        this.content = content;
        this.selected = selected;
    }

    public String toString() {
        StringBuilder builder = StringUtils.newStringBuilder("ReasonType(content=");
        builder = builder.append(this.content).append(", selected=");
        return builder.append(this.selected).append(')').toString();
    }

    /**
     * The content hash is multiplied by 31 and then 1 is added when selected, so a content hash of
     * h gives 31h+1 selected and 31h unselected.
     */
    public int hashCode() {
        int result = this.content.hashCode();
        result = result * 31;
        boolean rtn = this.selected;
        if(rtn) {
            rtn = true;
        }

        return result + (rtn ? 1 : 0);
    }

    /**
     * Two instances are equal only when their content strings match and their selected flags are
     * the same.
     */
    public boolean equals(Object other) {
        boolean rtn = true;
        if(this == other) {
            return true;
        } else if(!(other instanceof ReasonType)) {
            return false;
        } else {
            ReasonType otherType = (ReasonType)other;
            if(!IntrinsicsKt.equalsNullSafe(this.content, otherType.content)) {
                rtn = false;
            } else if(this.selected != otherType.selected) {
                rtn = false;
            }

            return rtn;
        }
    }
}
