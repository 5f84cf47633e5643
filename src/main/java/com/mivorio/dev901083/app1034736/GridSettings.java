/*
 * Reads the grid's layout settings from resources, so each can differ by screen configuration
 * through resource qualifiers.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;

public final class GridSettings {

	private GridSettings() {
	}

	public static boolean isColumnFitEnabled(final Context context) {
		return context.getResources().getBoolean(R.bool.grid_column_fit);
	}

	/**
	 * The target width, in px, of a row of the default number of columns.
	 */
	public static int getTargetGridWidth(final Context context) {
		// getDimensionPixelSize rounds to whole pixels and never returns 0 for a nonzero
		// dimension.
		return context.getResources().getDimensionPixelSize(R.dimen.grid_target_width);
	}
}
