package app.searchterms;

import app.settings.data.SettingsData;

/**
 * Class to save the searches.
 */
public class SearchItem implements Comparable<SearchItem> {

  /**
   * equals, hashCode and compareTo use only title.
   */
  public String title;
  public String url;
  public String tag;
  public int id;

  /**
   * Creates a new instance with the given word
   *
   * @param word is a search item term.
   */
  public SearchItem(final String word) {
    // Items made from a bare word carry id -1000 and have no url or tag.
    this(word, -1000, null, null);
  }

  /**
   * Creates a new instance with the search word and its counter.
   *
   * @param word  is a search item term.
   * @param id id of this item.
   * @param url the url
   * @param tag the tag of this item
   */
  public SearchItem(final String word, final int id, final String url, String tag) {
    this.title = word;
    this.id = id;
    this.url = url;
    this.tag = tag;
  }

  /**
   * Converts the given {@link SettingsData} record to search item.
   * @param key the key of the search item.
   * @param settingsData the settings data to be converted.
   * @return the search item.
   */
  public static SearchItem fromRecord(final String key, final SettingsData settingsData) {
    if (settingsData == null) {
      return new SearchItem(key);
    }
    // The record's title becomes url and its content becomes tag. toRecord passes url and tag back
    // in that order.
    return new SearchItem(key,
            settingsData.getId(), settingsData.getTitle(), settingsData.getContent());
  }

  public SettingsData toRecord() {
    return SettingsData.createTypeOne(getId(), getUrl(), getTag());
  }

  public String getTitle() {
    return title;
  }

  public int getId() {
    return id;
  }

  public String getUrl() {
    return url;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public int compareTo(final SearchItem searchItem) {
    // A null argument counts as smaller, so nulls sort first.
    if (searchItem == null) {
      return 1;
    }

    if (title == null || searchItem.getTitle() == null) {
      return title == null ? (searchItem.getTitle() == null ? 0 : -1) : 1;
    }

    return title.compareTo(searchItem.getTitle());
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    // An exact class match is required, so a subclass instance never equals a SearchItem.
    if (other == null || SearchItem.class != other.getClass()) {
      return false;
    }

    final SearchItem otherItem = (SearchItem) other;
    return title != null ? title.equals(otherItem.title) : otherItem.title == null;
  }

  @Override
  public int hashCode() {
    // Matches equals: equal titles give equal hashes, and a null title gives 0.
    return title != null ? title.hashCode() : 0;
  }
}
