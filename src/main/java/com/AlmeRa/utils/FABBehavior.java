/*
 * Slides a FloatingActionsMenu in step with an AppBarLayout inside a CoordinatorLayout, scaled by
 * the screen height read once in the constructor.
 */
package com.AlmeRa.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Handles moving the floating action button when an appbar is present
 */
public class FABBehavior extends CoordinatorLayout.Behavior<FloatingActionsMenu> {

    private int screenHeight;

    public FABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionsMenu child, View dependency) {
        return dependency instanceof AppBarLayout;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionsMenu child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // The offset is the negated product of the menu's height plus bottom margin and the
            // bar's Y over the screen height. A 56 px menu with a 16 px margin, with the bar at
            // -192 on a 1920 px screen, moves down 7.2 px.
            float ratio = dependency.getY() / (float) screenHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }
        // Returns true every time, telling the layout the child has changed.
        return true;
    }
}
