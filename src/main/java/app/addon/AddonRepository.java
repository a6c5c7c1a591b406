/*
 * Declares loading every stored addon as a list and clearing them all.
 */
package app.addon;

import java.util.List;

import model2.AddonItem;

public interface AddonRepository {

    List<AddonItem> loadAddons();

    void clearAll();
}
