/*
 * A GridLayoutManager that picks its column count when attached to a RecyclerView, from the view's
 * width and the GridSettings column-fit options. The view is held weakly and cleared on detach. If
 * the view has no width yet, a one-shot global layout listener recomputes the count after layout.
 * setSpanCount mirrors each applied count into the spanCount field.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;
	private final int defaultSpanCount;

	public ColumnGridLayoutManager(final Context context, final int spanCount) {
		super(context, spanCount);
		defaultSpanCount = spanCount;
	}

	/**
	 * Returns defaultCount when no view is attached, the view is unsized, or column fit is off.
	 * Otherwise it returns the span, tried from defaultCount up to defaultCount+8, whose column
	 * width is closest to targetWidth/defaultCount.
	 */
	protected final int computeSpanCount(final int defaultCount) {
		final RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView == null) {
			return defaultCount;
		}

		final int availableSpace = recyclerView.getWidth();
		final int spaceToTarget;
		if (availableSpace == 0) {
			// The view is not sized yet; recompute once layout has happened.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
			return defaultCount;
		}

		final Context context = recyclerView.getContext();
		if (!GridSettings.isColumnFitEnabled(context)) {
			spaceToTarget = recyclerView.getWidth();
		} else {
			final int targetWidth = GridSettings.getTargetGridWidth(context);
			// For example, a target of 600 with default 2 aims at 300px columns. At width 1080,
			// spans 2 to 5 give deltas 240, 60, 30 and 84. The rise at 5 ends the loop, and 4 is
			// returned.
			final int targetSpan = targetWidth / defaultCount;

			int bestSpan = defaultCount;
			int bestDelta = Integer.MAX_VALUE;
			int lastDelta;

			for (int i = 0, delta = Integer.MAX_VALUE; i < 9; ++i) {
				int span = defaultCount + i;
				lastDelta = delta;
				delta = Math.abs(availableSpace / span - targetSpan);
				// short-circuit as soon as we exceed a minimum delta
				if (delta < bestDelta) {
					bestDelta = delta;
					bestSpan = span;
				} else if (delta > lastDelta) {
					break;
				}
			}
			return bestSpan;
		}

		return defaultCount;
	}

	@Override
	public void onAttachedToWindow(final RecyclerView v) {
		super.onAttachedToWindow(v);
		// The reference must be set before computeSpanCount, which reads it.
		recyclerViewRef = new WeakReference<>(v);
		setSpanCount(computeSpanCount(defaultSpanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		// With the reference cleared, later computations fall back to the default count.
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(final int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountListener(final RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public void onGlobalLayout() {
			// The listener removes itself first so it runs only once. Before API 16 only the older
			// removeGlobalOnLayoutListener exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			final GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
			// The span given to the constructor is passed as the default.
			lm.setSpanCount(computeSpanCount(defaultSpanCount));
		}
	}
}
