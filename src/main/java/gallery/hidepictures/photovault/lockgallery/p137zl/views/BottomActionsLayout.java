/*
 * Builds a white horizontal bar of three equal-width text buttons; each tap calls onAction with
 * that button's id. When the listener is a VideoFileListFragment, onAction handles unhide, move
 * and delete here, reading the shared selection in AppConstants.selectedFiles and the fragment's
 * folderInfo. Delete runs on VaultRepository.executor and reports back through a MoveDoneCallback.
 * Any action that isn't handled here, or any listener of another type, gets onActionClicked.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;

import app.config.Analytics;
import app.filelist.MoveDoneCallback;
import app.filelist.VideoFileListFragment;
import app.helpers.ToastUtils;
import app.privatefolder.AppConstants;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultRepository;
import app.runnables.DirectoryRunnable;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

/**
 * The selection bar under an album's files: move (to another album), unhide and delete. Each tap
 * goes to the listener with the action's id; the move button shows only where moving is possible.
 */
public class BottomActionsLayout extends LinearLayout {
    /**
     * Action ids passed to onAction and on to the listener; each is bound to its button in the
     * constructor.
     */
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UNHIDE = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * The album's file list (VideoFileListFragment) implements this without overriding: its move,
     * unhide and delete taps are dispatched to it directly (see onAction).
     */
    public interface OnActionClickedListener {
        default void onActionClicked(int action) {
        }
    }

    private OnActionClickedListener listener;
    /**
     * Kept so that setMShowMove can hide or show the move button after construction.
     */
    private final TextView moveButton;

    public BottomActionsLayout(Context context) {
        this(context, null);
    }

    public BottomActionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        moveButton = addButton(context, R.string.move_to, ACTION_MOVE);
        addButton(context, R.string.unhide, ACTION_UNHIDE);
        addButton(context, R.string.delete, ACTION_DELETE);
    }

    private TextView addButton(Context context, int textRes, int action) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        // 12 dp worked out by hand from the density and truncated; at density 2.0 this gives 24 px
        // on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(0xFF212121);
        button.setOnClickListener(v -> {
            onAction(action);
        });
        // Zero width with weight 1 splits the bar equally among the visible buttons: thirds
        // normally, halves when the move button is GONE.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void onAction(int action) {
        // Checked before the generic dispatch: for this fragment type, the branches below return
        // early, and only cases they skip fall through to onActionClicked.
        if (listener instanceof VideoFileListFragment) {
            VideoFileListFragment fragment = (VideoFileListFragment) listener;
            // Unhide goes to the fragment's dialog at once, with no check of the selection or
            // folder here.
            if (action == ACTION_UNHIDE) {
                fragment.showUnhideDialog(false);
                return;
            }
            // With nothing selected or no folder loaded, move is not handled here and falls
            // through to the listener.
            if (action == ACTION_MOVE && !AppConstants.selectedFiles.isEmpty() && fragment.folderInfo != null) {
                // The album chooser, with the current album left out; its choice comes back to
                // the fragment's MoveResultObserver.
                Analytics.logSelectContent(fragment.getActivity(), "file_move_click", "");
                // The current album's id is passed as the only entry of the id array.
                PrivateFolderActivity.showPrivateList(fragment, new long[]{fragment.folderInfo.id}, false, 2);
                return;
            }
            // Also needs the folder's file list; when any condition fails, the tap falls through
            // to the listener.
            if (action == ACTION_DELETE && !AppConstants.selectedFiles.isEmpty() && fragment.folderInfo != null
                    && fragment.folderInfo.files != null) {
                // As the viewer's delete: the selected files go to the recycle bin (their rows are
                // stamped where the files stay), then the list is loaded again.
                ArrayList<VaultFile> files = new ArrayList<>();
                // selectedFiles is keyed by path; only files of this folder are collected, so a
                // selected path missing from folderInfo.files is skipped.
                for (VaultFile file : fragment.folderInfo.files) {
                    if (AppConstants.selectedFiles.containsKey(file.path)) {
                        file.sourcePath = file.path;
                        file.targetPath = file.path;
                        files.add(file);
                    }
                }
                // The progress total is the number of matched files, which can be 0; the task
                // still runs in that case.
                fragment.showProgress(R.string.delete_progress, files.size());
                // DirectoryRunnable ends in onFinish whether or not it found the rows.
                VaultRepository.executor.execute(new DirectoryRunnable(files, new MoveDoneCallback(fragment) {
                    @Override
                    public void onFinish() {
                        // The base callback runs first, and the toast comes after it.
                        super.onFinish();
                        // The work ends on another thread; by then the fragment may be gone, and
                        // requireContext would throw on a detached fragment.
                        if (fragment.isFragmentAlive()) {
                            ToastUtils.showToastText(fragment.requireContext(), fragment.getString(R.string.delete_successfully), false, false);
                        }
                    }
                }, 13));
                return;
            }
        }
        // A null listener makes unhandled taps do nothing.
        if (listener != null) {
            listener.onActionClicked(action);
        }
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.listener = listener;
    }

    /** Shows the move button (an album the files can move from) or hides it. */
    public void setMShowMove(boolean show) {
        // GONE rather than INVISIBLE, so the two remaining buttons take the freed width.
        moveButton.setVisibility(show ? VISIBLE : GONE);
    }
}
