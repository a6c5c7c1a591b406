/*
 * Plain mutable row holder with public fields and no logic; id is boxed so it can be null.
 */
package model;

/**
 * When a picture was taken (a row of the "date_takens" table): its full path, file name, parent
 * folder, the time taken and when that was last fixed.
 */
public class DateTaken {
    public Integer id;
    public String fullPath;
    public String filename;
    public String parentPath;
    public long dateTaken;
    public int lastFixed;

    public DateTaken() {
    }
}
