package com.AlmeRa.utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * The main screen's CoordinatorLayout, inflated from the layout.
 */
public class NewCoordinatorLayout extends CoordinatorLayout {

    public NewCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
