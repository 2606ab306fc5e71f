/*
 * Extends the stock FloatingActionButton behaviour so the button also slides with an AppBarLayout,
 * scaled by the screen height read once in the constructor.
 */
package com.AlmeRa.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {

    private int screenHeight;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        screenHeight = ScreenUtils.getScreenHeight(context);
    }

    /**
     * A view counts as a dependency if the base behaviour already tracks it or if it is an
     * AppBarLayout.
     */
    public boolean dependsOnAppBar(CoordinatorLayout parent, FloatingActionButton child,
                                    View dependency) {
        boolean appBar = super.layoutDependsOn(parent, child, dependency);
        return appBar || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependsOnAppBar(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The base behaviour runs first for every dependency and its result is returned; the
        // app-bar translation is applied on top. A 56 px button with a 16 px margin, with the bar
        // at Y -192 on a 1920 px screen, moves down 7.2 px.
        boolean appBar = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            float ratio = dependency.getY()/(float)screenHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }
        return appBar;
    }

}
