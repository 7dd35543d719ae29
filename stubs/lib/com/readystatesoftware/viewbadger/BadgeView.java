/*
 * Stand-in for com.readystatesoftware.viewbadger.BadgeView (the "android-viewbadger" library,
 * distributed only as a jar, served by no registry). A small TextView that shows a count over
 * the top right corner of a target view. As in the library, the constructor puts the target into
 * a FrameLayout in the target's place in its parent (which must be a ViewGroup) and lays the
 * badge over it; the badge starts hidden. Only the members the app calls.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private ShapeDrawable badgeBackground;

    public BadgeView(Context context, View target) {
        super(context);

        float radius = dip(8);
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        badgeBackground = new ShapeDrawable(new RoundRectShape(radii, null, null));
        badgeBackground.getPaint().setColor(DEFAULT_BADGE_COLOR);
        setBackgroundDrawable(badgeBackground);

        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) dip(5);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(lp);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                targetParams.width, targetParams.height));
        container.addView(this);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        badgeBackground.getPaint().setColor(badgeColor);
        invalidate();
    }

    private float dip(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
