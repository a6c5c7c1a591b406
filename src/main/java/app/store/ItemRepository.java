/*
 * Declares storage for ScriptPattern items built from ScriptContent entries, with lookup by
 * integer id or string key, saving, removal and bulk replacement.
 */
package app.store;

import java.util.List;

import app.userscript.ScriptContent;
import app.userscript.ScriptPattern;

public interface ItemRepository {
    ScriptPattern removeById(int id);

    ScriptPattern saveItem(ScriptContent itemEntry);

    ScriptPattern getById(int id);

    ScriptPattern getByKey(String str);

    List<ScriptPattern> getItems();

    void replaceAll(List<ScriptContent> contents);
}
