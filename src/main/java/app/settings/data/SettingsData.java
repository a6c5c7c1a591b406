/*
 * Holds one settings record and converts it to and from JSON; the SQLite repository maps the same
 * fields to table columns. Instances come from fromJson, from the createTypeOne and createTypeTwo
 * factories, or from the no-argument constructor plus setters. The title, content and note setters
 * turn empty strings into null, so text passed through them stores blank values as null.
 */
package app.settings.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsData {

    public int id;
    public String title;
    public String content;
    public String note;
    public int flag;
    public int type;
    /**
     * Written to and read from JSON under the key lastUpdatedAt, and stored by the repository in
     * the updated_at column.
     */
    public long updatedAt;
    public long createdAt;

    public SettingsData() {
    }

    /**
     * Returns null for a null or empty object. Missing keys fall back to optInt/optLong zero and
     * to optString's empty string, which the setters then turn into null; for example {"id":3}
     * yields id 3, title null and type 0.
     */
    public static SettingsData fromJson(JSONObject data){
        if(data == null || data.length() <= 0 ) return null;
        try {
            SettingsData settingsData = new SettingsData();
            settingsData.setId(data.optInt("id"));
            settingsData.setTitle(data.optString("title"));
            settingsData.setContent(data.optString("content"));
            settingsData.setNote(data.optString("note"));
            settingsData.setFlag(data.optInt("flag"));
            settingsData.setType(data.optInt("type"));
            settingsData.setUpdatedAt(data.optLong("lastUpdatedAt"));
            settingsData.setCreatedAt(data.optLong("createdAt"));
            return settingsData;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a type 1 record with both timestamps set to the same current time; flag and note stay
     * at 0 and null.
     */
    public static SettingsData createTypeOne(int id, String title, String content){
        SettingsData data = new SettingsData(id, title, content, 1);
        long timeNow = System.currentTimeMillis();
        data.setUpdatedAt(timeNow);
        data.setCreatedAt(timeNow);
        return data;
    }

    public static SettingsData createTypeTwo(int id, String title, String content){
        SettingsData data = new SettingsData(id, title, content, 2);
        long timeNow = System.currentTimeMillis();
        data.setUpdatedAt(timeNow);
        data.setCreatedAt(timeNow);
        return data;
    }

    /**
     * A type 2 record with null content.
     */
    public static SettingsData createTypeTwoEmpty(int id, String title){
        return createTypeTwo(id, title, null);
    }

    /**
     * putOpt skips null values, so a null title, content or note is left out of the object;
     * fromJson reads those back as null again.
     */
    public JSONObject toJson(){
        JSONObject data = new JSONObject();
        try {
            data.putOpt("id", id);
            data.putOpt("title", title);
            data.putOpt("content", content);
            data.putOpt("note", note);
            data.putOpt("flag", flag);
            data.putOpt("type", type);
            data.putOpt("lastUpdatedAt", updatedAt);
            data.putOpt("createdAt", createdAt);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Assigns the fields directly, without the empty-to-null conversion that the setters apply.
     */
    public SettingsData(int id, String title, String content, int type) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        // The title is printed under the label key.
        return "SettingsData{" +
                "id=" + id +
                ", key='" + title + '\'' +
                ", content='" + content + '\'' +
                ", note='" + note + '\'' +
                ", flag=" + flag +
                ", type=" + type +
                ", lastUpdatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                '}';
    }

    /**
     * An empty title is stored as null.
     */
    public void setTitle(String title) {
        if(title != null && title.isEmpty()) title = null;
        this.title = title;
    }

    public void setNote(String note) {
        if(note != null && note.isEmpty()) note = null;
        this.note = note;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        if(content != null && content.isEmpty()) content = null;
        this.content = content;
    }
}
