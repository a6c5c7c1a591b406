/*
 * Delivers a chosen FolderInfo to a listener: run casts callback to SelectionListener and argument
 * to FolderInfo, then calls onSelected once.
 */
package media;

import listener.SelectionListener;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;

public final class ResultDispatcher implements Runnable {
    public final Object callback;
    public final Object argument;
    public final int kind;

    public ResultDispatcher(Object callback, Object argument, int kind) {
        this.callback = callback;
        this.argument = argument;
        this.kind = kind;
    }

    @Override public final void run() {
        int defaultKind = AppConstants.DEFAULT_KIND;
        ((SelectionListener) callback).onSelected((FolderInfo) argument);
    }
}
