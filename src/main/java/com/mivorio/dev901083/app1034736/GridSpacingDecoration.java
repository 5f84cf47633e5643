/*
 * Adds even spacing around every grid item, turning a dp amount into pixels once, when
 * constructed.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives every item the same spacing: half on each side, so neighbours stand the full spacing
 * apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridSpacingDecoration(final Context context, final float spacingDp) {
		// Converted for the current density, then halved with truncation: 4dp at density 2.0 is
		// 8px, so 4px per side; 3dp at density 1.5 is 4.5px, so 2px.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
		// Items at the grid's outer edge get only the half spacing on that side.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
