// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator: the list's default animator. The
// list shows each change at once, so it only keeps its durations and settings.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
}
