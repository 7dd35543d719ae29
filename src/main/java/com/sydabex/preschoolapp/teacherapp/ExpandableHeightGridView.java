package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that can sit inside a ScrollView. When expanded it measures itself tall enough for
 * all of its rows, so it never scrolls on its own and every row is bound.
 */
public class ExpandableHeightGridView extends GridView {

	boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest AT_MOST height (the top two bits are the mode) lets the grid take the
			// full height of its content.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
