/*
 * Stand-in for androidx.recyclerview, which no registry reachable here serves. The default
 * change animations; the stand-in RecyclerView does not animate.
 */
package androidx.recyclerview.widget;

/**
 * Has no animation code at all: the real DefaultItemAnimator animates adds, removes, moves and
 * changes.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
