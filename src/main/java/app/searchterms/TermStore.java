package app.searchterms;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Utility class to store search terms.
 */
public class TermStore {

  /**
   * Maps a bucket id to its list of normalized terms. addTerm keeps each term in one bucket only,
   * but putTerms does not check other buckets.
   */
  public final SparseArray<List<String>> buckets = new SparseArray<>();

  /**
   * Removes a term from any of the internal buckets
   * @param term to be removed from any of the buckets
   * @return true if changed, otherwise false
   */
  public boolean removeTerm(final String term) {
    // Returns true if the term was removed from at least one bucket. Null, empty or
    // whitespace-only input returns false.
    boolean changed = false;
    String normalizedTerm = normalize(term);
    if (normalizedTerm == null || normalizedTerm.isEmpty()) {
      return false;
    }
    normalizedTerm = normalize(normalizedTerm);
    if (normalizedTerm == null || normalizedTerm.isEmpty()) {
      return false;
    }
    int buckets = this.buckets.size();
    int removed = 0;
    for (int index = 0; index < buckets; index++) {
      List<String> bucket = this.buckets.get(this.buckets.keyAt(index));
      // List.remove drops only the first equal entry, so a term that putTerms stored twice in a
      // bucket stays once.
      if (bucket != null && bucket.remove(normalizedTerm)) {
        removed++;
      }
    }
    if (removed > 0) {
      changed = true;
    }
    return changed;
  }

  /**
   * Returns the terms in the given bucket id
   * @param bucketId the id of the bucket
   * @return collection of terms associated with the given bucketId
   */
  public List<String> getTerms(final int bucketId) {
    // The stored list itself is returned, so changes to it change the bucket. A missing bucket
    // gives an immutable empty list.
    final List<String> result = buckets.get(bucketId);
    if (result == null) {
      return Collections.emptyList();
    }
    return result;
  }

  /**
   * Finds the bucket that contains a search term
   * @param term the term to search
   * @param defaultBucketId the id returned when no bucket contains the term
   * @return the id of the bucket containing the term, otherwise defaultBucketId
   */
  public int findBucket(final String term, int defaultBucketId) {
    String normalizedTerm = normalize(term);
    if (normalizedTerm == null || normalizedTerm.isEmpty()) {
      return defaultBucketId;
    }
    int buckets = this.buckets.size();
    // SparseArray keeps keys in ascending order, so if a term is in several buckets the lowest id
    // wins.
    for (int index = 0; index < buckets; index++) {
      final int bucketId = this.buckets.keyAt(index);
      final List<String> bucket = this.buckets.get(bucketId);
      if (bucket != null && bucket.contains(normalizedTerm)) {
        return bucketId;
      }
    }
    return defaultBucketId;
  }

  /**
   * Normalizes the supplied terms and stores them in the given bucket,
   * merged with the terms already in there.
   * @param terms the search terms to record
   * @param bucketId the id of the bucket to store the terms in
   * @return true if changed, otherwise false
   */
  public boolean putTerms(final List<String> terms, final int bucketId) {
    if (terms == null || terms.isEmpty()) {
      return false;
    }
    int size = terms.size();
    for (int index = 0; index < size; index++) {
      // Normalizes the caller's list in place. Null or empty entries become null.
      terms.set(index, normalize(terms.get(index)));
    }
    final List<String> bucket = buckets.get(bucketId);
    if (bucket == null || bucket.isEmpty()) {
      // The caller's list becomes the bucket itself, with any duplicates it holds.
      buckets.put(bucketId, terms);
      return true;
    }
    // bucket already filled so we need to check the items
    // and add the new ones to the set of the existing ones.
    final HashSet<String> set = new HashSet<>(bucket);
    // Example: bucket [a, b] merged with [b, c] gives {a, b, c}, size 3 against 2, so the bucket
    // is replaced and true returned.
    set.addAll(terms);
    if (set.size() == bucket.size()) {
      return false;
    }
    // The order comes from the HashSet, so the merged bucket is not sorted.
    buckets.put(bucketId, new ArrayList<>(set));
    return true;
  }

  /**
   * Adds a term to the given bucket and removes it from all other buckets
   * @param term the term to add
   * @param bucketId the id of the bucket to add to
   * @return true if added, or false if not added because it is invalid
   */
  public boolean addTerm(final String term, final int bucketId) {
    String normalizedTerm = normalize(term);
    if (normalizedTerm == null || normalizedTerm.isEmpty()) {
      return false;
    }
    final int buckets = this.buckets.size();
    // The term is removed from every other bucket first, so afterwards it sits only in bucketId.
    for (int i = 0; i < buckets; i++) {
      final int id = this.buckets.keyAt(i);
      if (id != bucketId) {
        final List<String> otherBucket = this.buckets.get(id);
        if (otherBucket != null) {
          otherBucket.remove(normalizedTerm);
        }
      }
    }
    List<String> bucket = this.buckets.get(bucketId);
    if (bucket == null) {
      bucket = new ArrayList<>();
      this.buckets.put(bucketId, bucket);
    }
    // The term is added only if the bucket does not already hold it.
    if (!bucket.contains(normalizedTerm)) {
      bucket.add(normalizedTerm);
    }
    // The bucket is sorted after every add.
    Collections.sort(bucket);
    return true;
  }

  public final String normalize(final String term) {
    return TermNormalizer.normalize(term);
  }
}
