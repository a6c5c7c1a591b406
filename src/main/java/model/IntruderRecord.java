/*
 * Plain record of an intruder capture with public fields. checked and selected are separate flags,
 * and the icon is transient, so it is not serialized.
 */
package model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One intruder selfie: the app that was being opened, the photo and when it was taken. A row of
 * the intruder_info table.
 */
public class IntruderRecord implements Serializable {

    public int id;
    public String packageName;
    public String label;
    public String photoPath;
    public long time;
    /** Seen by the user on the intruder screen. */
    public boolean checked;
    /** Ticked in the intruder list's edit mode. */
    public boolean selected;
    public transient Drawable icon;

    public IntruderRecord() {
    }
}
