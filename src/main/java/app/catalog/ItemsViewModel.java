/*
 * Holds the catalog screen's state as observable fields and fills it from a ScriptStore taken from
 * BrowserSingleton's config session. Each piece of state pairs a writable s_2 or
 * SingleEventLiveData field with a LiveData view of the same object for observers. Setting the
 * filter text reruns the store query through loadItems, whose result list replaces items.
 * loadFromJson parses a JSON object into a map from keys to sorted string lists and stores it in
 * resultsData. The selected item links the two: its id picks a store key, and getCurrentValues
 * returns that key's list from the last parsed map, so it is null until both a selection and a
 * parse exist.
 */
package app.catalog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ah.a_2;

import app.browser3.BrowserSingleton;

import app.log.Log2;

import app.rx.AutoDisposeConverters;

import app.ui.SingleEventLiveData;

import app.userscript.ScriptMeta;

import jg.b_2;

import kg.n_2;

import lifecycle.LifecycleViewModel;

import ng.e_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.scripts.ScriptStore;

import ui.dialog.DialogBuilder;

public class ItemsViewModel extends LifecycleViewModel {

    /**
     * Last text passed to setFilterText, and null until then; loadItems does not read it but takes
     * its query as an argument.
     */
    public String filterText = null;


    /**
     * Writable holder for the page number; pageNumber, items, selected, event and favorite below
     * each expose the same object as their paired field, typed as LiveData.
     */
    public final s_2<Integer> pageNumberData = new s_2<>();

    public LiveData<Integer> pageNumber = pageNumberData;

    public void setPageNumber(int number) {
        pageNumberData.n(number);
    }


    public final s_2<List<ScriptMeta>> itemsData = new s_2<>();

    public LiveData<List<ScriptMeta>> items = itemsData;

    /** The search text the pages were last asked to show. */
    public String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    // Load the items matching the query
    public void loadItems(final String query) {
        // Wraps queryItems in a Callable and hands it to the n_2 chain, scoped to this view model
        // through scopeConverter. The first e_2 replaces the whole items list with the result; the
        // second logs any Throwable at info level and leaves items unchanged.
        n_2.f(new Callable<List<ScriptMeta>>() {
                    @Override
                    public List<ScriptMeta> call() {
                        return queryItems(query);
                    }
                })
                .k(a_2.b())
                .i(b_2.e())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(new e_2() {
                    @Override
                    public void a(Object items) {
                        itemsData.n((List) items);
                    }
                }, new e_2() {
                    @Override
                    public void a(Object error) {
                        Log2.logInfo((Throwable) error);
                    }
                });
    }


    /**
     * Never returns null: a null from the store becomes a fresh empty list, so observers of items
     * receive an empty list instead.
     */
    public List queryItems(String query) {
        List<ScriptMeta> all = store.queryScripts(query);
        return (all == null) ? new ArrayList() : all;
    }


    public void setFilterText(String text) {
        this.filterText = text;
        // Passes the new text straight to loadItems, so each call starts a fresh query, even when
        // the text is unchanged or null.
        this.loadItems(this.filterText);
    }


    public void setFavorite(ScriptMeta item, boolean value) {
        // Null items are ignored. The store is written from the item's own flag after it is set,
        // so the store and the in-memory ScriptMeta agree; unlike toggleFavorite, this does not
        // update favoriteData.
        if (item == null) return;
        item.setEnabled(value);
        store.setEnabled(item.getId(), item.isEnabled());
    }


    public final s_2<ScriptMeta> selectedData = new s_2<>();

    public LiveData<ScriptMeta> selected = selectedData;

    // Update selected item
    public void setSelected(ScriptMeta item) {
        selectedData.n(item);
    }


    public int getSelectedId() {
        ScriptMeta item = this.selected.getValue();
        // Returns 0 when nothing is selected; getCurrentKey still asks the store for key 0 in that
        // case.
        if (item == null) return 0;
        return item.getId();
    }


    public final SingleEventLiveData<DialogBuilder.Item> eventData = new SingleEventLiveData<>();

    public LiveData<DialogBuilder.Item> event = eventData;

    public void setEvent(DialogBuilder.Item data) {
        eventData.n(data);
    }


    public final s_2<Boolean> favoriteData = new s_2<>();

    public LiveData<Boolean> favorite = favoriteData;


    /**
     * Flips the selected item's enabled flag, publishes the new value to favoriteData, then writes
     * it to the store; does nothing without a selection.
     */
    public void toggleFavorite() {
        final ScriptMeta item = this.selected.getValue();
        if (item == null) return;
        item.setEnabled(!item.isEnabled());
        favoriteData.n(item.isEnabled());
        store.setEnabled(item.getId(), item.isEnabled());
    }


    public String getFilterText() {
        return this.filterText;
    }

    public ScriptMeta getSelected() {
        return this.selected.getValue();
    }


    public final s_2<Map<String, List<String>>> resultsData = new s_2<>();

    /**
     * Fetched once when the view model is built and shared by every query, enable update and key
     * lookup here.
     */
    public final ScriptStore store = BrowserSingleton.getConfig().getSession();

    public LiveData<Map<String, List<String>>> getResults() {
        return this.resultsData;
    }

    public void setResults(HashMap data) {
        this.resultsData.n(data);
    }


    public void loadFromJson(final String json) {
        // Same chain shape as loadItems, built around parseJsonMap. A malformed string surfaces as
        // parseJsonMap's RuntimeException and is logged as an error, which leaves resultsData at
        // its previous value.
        n_2.f(new Callable<HashMap<String, List<String>>>() {
            @Override
            public HashMap<String, List<String>> call() {
                return parseJsonMap(json);
            }
        })
                .k(a_2.b())
                .i(b_2.e())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(new e_2() {
                    @Override
                    public void a(Object map) {
                        setResults((HashMap) map);
                    }
                }, new e_2() {
                    @Override
                    public void a(Object error) {
                        Log2.logError((Throwable) error);
                    }
                });
    }


    /**
     * Returns null when the selection has no key or no map has been parsed yet. Otherwise it
     * returns that key's sorted list, or null if the map lacks the key, since empty arrays are
     * never stored.
     */
    public List<String> getCurrentValues() {
        String key = getCurrentKey();
        if (key == null) {
            return null;
        }
        Map<String, List<String>> data = this.resultsData.getValue();
        if (data == null) {
            return null;
        }
        return data.get(key);
    }


    public String getCurrentKey() {
        int id = this.getSelectedId();
        String name = store.getKey(id);
        return name;
    }


    /**
     * Maps each top-level key to its array's elements read as strings. Example:
     * {"b":["z","a"],"c":[]} yields {b=[a, z]}, and c is dropped for being empty. Invalid JSON, or
     * a key whose value is not an array, raises JSONException; it is rethrown unchecked, so the
     * caller gets no partial map.
     */
    public static HashMap<String, List<String>> parseJsonMap(String json) {
        HashMap<String, List<String>> outMap = new HashMap<>();
        try {
            JSONObject jObject = new JSONObject(json);

            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String name = (String) keys.next();

                ArrayList<String> outList = new ArrayList<>();

                JSONArray inArray = jObject.getJSONArray(name);

                int length = inArray.length();

                for (int i = 0; i < length; i++) {
                    String value = inArray.getString(i);
                    outList.add(value);
                }

                // Keep only non-empty lists, sorted
                if (!outList.isEmpty()) {
                    Collections.sort(outList);
                    outMap.put(name, outList);
                }
            }
        } catch (JSONException error) {
            throw new RuntimeException(error);
        }
        return outMap;
    }

}
