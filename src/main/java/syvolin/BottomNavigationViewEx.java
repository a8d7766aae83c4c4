package syvolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.util.AttributeSet;

/**
 * BottomNavigationView with switches for its shifting animations and labels, and an icon tint
 * per item.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off: every item keeps its label and width instead of only the selected one.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Off: the selected item's icon and label do not move sideways.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    public void setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    /**
     * Tints the icon of the item at index, in menu order.
     */
    public void setIconTintList(int index, ColorStateList tint) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        ((BottomNavigationItemView) menuView.getChildAt(index)).setIconTintList(tint);
    }
}
