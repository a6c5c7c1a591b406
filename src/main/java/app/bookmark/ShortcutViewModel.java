/*
 * Loads the folder tree from BookmarkStore2 for the list screen and tracks the chosen folder id.
 * search records the id and builds the tree with it through BookmarkTree.buildFolderTree in a
 * kg.n_2 chain, then posts the result via LiveDataPoster.
 */
package app.bookmark;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

import app.bookmark2.BookmarkStore2;
import app.rx.AutoDisposeConverters;
import lifecycle.LifecycleViewModel;

import java.util.List;
import java.util.concurrent.Callable;

public class ShortcutViewModel extends LifecycleViewModel {
  public final s_2<List<BookmarkFolderWrapper>> results = new s_2<>();

  public final BookmarkStore2 repository;
  public String selectedId;

  public ShortcutViewModel(BookmarkStore2 repository) {
    this.repository = repository;
  }

  /**
   * The id is stored before the query, so getSelectedId returns it while the old list is still
   * shown; on error, results keep their old value.
   */
  public void search(String selectedId) {
    this.selectedId = selectedId;
    Callable<List<BookmarkFolderWrapper>> query = () -> queryShortcuts(selectedId);
    kg.n_2.f(query)
        .k(ah.a_2.b())
        .i(jg.b_2.e())
        .l(AutoDisposeConverters.forViewModel(this))
        .d(new LiveDataPoster(this.results), LogErrorConsumer.INSTANCE);
  }

  /**
   * Only records the id; unlike search, this does not rebuild the tree.
   */
  public void setSelectedId(String folderId) {
    this.selectedId = folderId;
  }

  public List<BookmarkFolderWrapper> queryShortcuts(String selectedId) {
    return BookmarkTree.buildFolderTree(this.repository.getAllFolders(), selectedId);
  }

  public String getSelectedId() {
    return selectedId;
  }

  public LiveData<List<BookmarkFolderWrapper>> getResults() {
    return this.results;
  }
}
