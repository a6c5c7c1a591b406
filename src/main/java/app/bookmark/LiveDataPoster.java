/*
 * Success consumer for ShortcutViewModel.search: each folder list given to a() goes straight to
 * target.n().
 */
package app.bookmark;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public final class LiveDataPoster implements ng.e_2<List<BookmarkFolderWrapper>> {
  public final MutableLiveData<List<BookmarkFolderWrapper>> target;

  public LiveDataPoster(MutableLiveData<List<BookmarkFolderWrapper>> target) {
    this.target = target;
  }

  @Override
  public final void a(List<BookmarkFolderWrapper> data) {
    this.target.n(data);
  }
}
