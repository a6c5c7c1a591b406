/*
 * Holds the sync dialog's working state across its pages: the loaded config, the enabled flag and
 * the base path, plus LiveData for the page index and the result. setConfig seeds the enabled flag
 * from the config's isDigestAuth and the base path from its path. saveConfig combines the account
 * fields it is given with the current enabled flag and base path into a new WebDavConfig.
 * getConfig builds a default config the first time it is read with none set.
 */
package app.sync;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.files.FeatureFlags;
import app.files.CacheFiles;
import app.hash.ObjectHelper;
import lifecycle.LifecycleViewModel;
import sync.WebDavConfig;

public class SyncViewModel extends LifecycleViewModel {
    public final MutableLiveData<Integer> pageIndex = new MutableLiveData<>();
    public final MutableLiveData<WebDavConfig> configResult = new MutableLiveData<>();

    public WebDavConfig config;
    public boolean enabled;
    public String basePath;

    public void setConfig(WebDavConfig config) {
        this.config = config;
        // A null config leaves sync disabled and the base path null.
        String basePath = null;
        if (config != null) {
            setEnabled(config.isDigestAuth());
            basePath = config.getPath();
        } else {
            setEnabled(false);
        }
        setBasePath(basePath);
    }

    public void saveConfig(String url, String user, String pass) {
        // An empty URL or user posts nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(user)) {
            WebDavConfig current = getConfig();
            // Keep the stored password when the account is unchanged and no new one was typed
            String password = ObjectHelper.equal(current.getUrl(), url) &&
                    ObjectHelper.equal(current.getUser(), user) &&
                    (pass == null || pass.isEmpty()) ? current.getPass() : pass;
            // After sanitizing, a non-empty path gets a leading "/" and loses one trailing "/".
            // For example, "dav/backup/" becomes "/dav/backup".
            String path = CacheFiles.sanitizeFileName(basePath);
            if (!path.isEmpty()) {
                if (path.charAt(0) != '/') {
                    path = "/" + path;
                }
                // The length check keeps a lone "/" as it is rather than emptying it.
                if (path.length() > 1 && path.charAt(path.length() - 1) == '/') {
                    path = path.substring(0, path.length() - 1);
                }
            }
            configResult.n(new WebDavConfig(url, user, password, enabled, path));
        }
    }

    public WebDavConfig getConfig() {
        if (config == null) {
            // With no config set, this uses a preset endpoint with empty credentials when
            // FeatureFlags.isChinaBuild() is true, and the no-argument WebDavConfig otherwise.
            config = FeatureFlags.isChinaBuild() ?
                    new WebDavConfig("https://dav.jianguoyun.com/dav/", "", "", false, null) :
                    new WebDavConfig();
        }
        return config;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setPage(int index) {
        pageIndex.n(index);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LiveData<WebDavConfig> getConfigResult() {
        return configResult;
    }

    public String getBasePath() {
        return basePath;
    }

    public LiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    public void clearConfig() {
        configResult.n(null);
    }
}
