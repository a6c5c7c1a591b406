package app.searchterms;

import java.util.List;

/**
 * Class to store search terms in a first and a second bucket.
 */
public class SearchTerms extends TermStore {

  /** bucket for the first set of search terms */
  private static final int BUCKET_ID_FIRST = 0;
  /**
   * isInFirst depends on the two ids being different.
   */
  private static final int BUCKET_ID_SECOND = 1;

  /**
   * Creates new instance with initial set of terms.
   *
   * @param secondaryTerms collections of initial search terms
   * @param primaryTerms collection of initial search terms
   */
  public SearchTerms(final List<String> secondaryTerms, final List<String> primaryTerms) {
    // An empty bucket adopts the passed list itself, so both lists are normalized in place and
    // later changes to them show in the buckets.
    putTerms(secondaryTerms, BUCKET_ID_SECOND);
    putTerms(primaryTerms, BUCKET_ID_FIRST);
  }

  /**
   * Checks if a search term is in one bucket or another
   * @param term the term to search
   * @param defaultValue the result when the term is in no bucket
   * @return true if in first bucket otherwise false
   */
  public boolean isInFirst(final String term, boolean defaultValue) {
    // A term in no bucket yields the chosen default id. A term in both buckets counts as first
    // because the lower id wins.
    return findBucket(term, defaultValue ? BUCKET_ID_FIRST : BUCKET_ID_SECOND) == BUCKET_ID_FIRST;
  }

  /**
   * Returns the terms in the first bucket
   * @return collection of terms in the first bucket
   */
  public List<String> getFirstTerms() {
    return getTerms(BUCKET_ID_FIRST);
  }

  /**
   * Returns the terms in the second bucket
   * @return collection of terms in the second bucket
   */
  public List<String> getSecondTerms() {
    return getTerms(BUCKET_ID_SECOND);
  }

  /**
   * Adds a term to the first or the second bucket
   * @param filter the given search term
   * @param isNormal if to put into the first bucket otherwise the second one
   * @return true if added, or false if not added because it is invalid
   */
  public boolean addTermTo(String filter, boolean isNormal) {
    // Moves the term out of the other bucket.
    return addTerm(filter, isNormal ? BUCKET_ID_FIRST : BUCKET_ID_SECOND);
  }
}
