package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the over-scroll library, served only for another RecyclerView type. The bounce
 * effect is left out: the list scrolls as it is.
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
