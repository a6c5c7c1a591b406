/*
 * Holds an add-on entry read from JSON. fromJson fills fields only when both "url" and "code" are
 * present and non-null; otherwise it returns an item with default values. setUrl also splits the
 * URL on commas into tags, and bit 1 of flag marks the item as flagged.
 */
package model2;

import util.StringUtils;

import org.json.JSONObject;

public class AddonItem {
    public int id, oid = 0, flag = 0;
    public String
            name, author, url,
            info, code;

    public String[] tags = new String[0];


    /**
     * Never returns null: a null object, or a missing url or code, gives a blank item, which
     * isIncomplete reports. JSONObject.isNull is also true for absent keys, so missing optional
     * fields keep their defaults, such as 0 for oid and flag.
     */
    public static AddonItem fromJson(JSONObject o) {
        AddonItem it = new AddonItem();
        if (o != null && !o.isNull("url") && !o.isNull("code")) {
            it.setUrl(o.optString("url"));
            it.setCode(o.optString("code"));
            // the remaining fields are optional
            if (!o.isNull("oid")) it.setOid(o.optInt("oid"));
            if (!o.isNull("name")) it.setName(o.optString("name"));
            if (!o.isNull("author")) it.setAuthor(o.optString("author"));
            if (!o.isNull("info")) it.setInfo(o.optString("info"));

            if (!o.isNull("flag")) it.setFlag(o.optInt("flag", 0));
        }
        return it;
    }

    public void setUrl(String url) {
        this.url = url;
        // Example: "a,b" gives the tags "a" and "b"; null or empty gives an empty array.
        this.setTags(
                url != null && !url.isEmpty() ? StringUtils.split(url, ',').toArray(new String[0])
                        : new String[0]
        );
    }

    public boolean isIncomplete() {
        // Empty strings count as missing, not only nulls.
        return this.url == null || this.url.isEmpty() || this.code == null || this.code.isEmpty();
    }

    public final void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isComplete() {
        return !isIncomplete();
    }

    public boolean isFlagged(){
        // Only the lowest bit counts: flag 3 is flagged, flag 2 is not.
        return (this.flag & 1) == 1;
    }

    public String getUrl() {
        return url;
    }

    public String[] getTags() {
        return tags;
    }

    public int getOid() {
        return oid;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public String toString() {
        return "AddonItem{" +
                "id=" + id +
                ", oid=" + oid +
                ", name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", url='" + url + '\'' +
                ", info='" + info + '\'' +
                ", code='" + code + '\'' +
                ", flag=" + flag +
                '}';
    }
}
