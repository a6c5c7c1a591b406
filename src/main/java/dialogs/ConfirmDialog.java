package dialogs;

/** The viewer's delete confirmation: delete from the device, or move to the recycle bin. */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    /** The choice made in the dialog. */
    public interface Listener {
        /** Delete the medium from the device. */
        void onDevice();

        /** Move the medium to the recycle bin. */
        void onRecursive();

        void onDismiss();
    }
}
