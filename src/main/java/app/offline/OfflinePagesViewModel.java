/*
 * Keeps a list of offline pages and an empty flag in step for observers. loadPages and search send
 * a repository query through one reactive chain that is scoped to this view model. The chain ends
 * in showPages or showSearchResults, which set pages and empty together. deletePage edits that
 * same list.
 */
package app.offline;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.log.Log2;
import app.rx.AutoDisposeConverters;
import files.FileRepository;
import lifecycle.LifecycleViewModel;
import model2.OfflinePage;
import schedulers.MainScheduler;

public class OfflinePagesViewModel extends LifecycleViewModel {
    public final FileRepository repository;

    public final MutableLiveData<List<OfflinePage>> pages = new MutableLiveData<>();

    public final MutableLiveData<Boolean> empty = new MutableLiveData<>();

    /**
     * False until showPages first runs, so fetchPages calls getFiles with false once and with true
     * afterwards; search results never set it.
     */
    public boolean loaded = false;

    public OfflinePagesViewModel(FileRepository repository) {
        this.repository = repository;
    }

    public void search(String keyword) {
        Log2.logTrace("search offline pages by: %s", keyword);
        // A null or "" keyword shows the full list rather than searching.
        if (keyword == null || keyword.length() == 0) {
            loadPages();
        } else {
            kg.n_2
                .f(() -> searchPages(keyword))
                .k(ah.a_2.b())
                .i(MainScheduler.mainScheduler())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(this::showSearchResults, ThrowableLogger.INSTANCE);
        }
    }

    public OfflinePage deletePage(int index) {
        List<OfflinePage> pageList = pages.getValue();
        // Edits the list object held by pages in place; a bad index or a list not yet loaded
        // returns null and leaves the repository alone.
        if (pageList != null && index >= 0 && index < pageList.size()) {
            OfflinePage result = pageList.remove(index);
            repository.removeFile(result);
            // empty changes only when the last page goes; deleting one of three pages leaves it as
            // it is.
            if (pageList.isEmpty()) {
                empty.n(Boolean.TRUE);
            }
            return result;
        } else {
            return null;
        }
    }

    public void loadPages() {
        Log2.logTrace("load offline pages");

        kg.n_2
            .f(this::fetchPages)
            .k(ah.a_2.b())
            .i(MainScheduler.mainScheduler())
            .l(AutoDisposeConverters.scopeConverter(this))
            .d(this::showPages, ThrowableLogger.INSTANCE);
    }

    public void showSearchResults(List<OfflinePage> result) {
        pages.n(result);
        empty.n(result.isEmpty());
    }

    public void showPages(List<OfflinePage> result) {
        loaded = true;
        pages.n(result);
        empty.n(result.isEmpty());
    }

    public List<OfflinePage> searchPages(String keyword) {
        return repository.searchFiles(keyword);
    }

    public List<OfflinePage> fetchPages() {
        return repository.getFiles(loaded);
    }

    public LiveData<Boolean> getEmptyState() {
        return empty;
    }

    public LiveData<List<OfflinePage>> getPages() {
        return pages;
    }
}
