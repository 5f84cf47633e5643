/*
 * An ImageView that sizes itself from its drawable's intrinsic aspect ratio. The constructor reads
 * layout attributes once: which measured side drives the other (width, height or both), and an
 * optional ancestor whose size, scaled by the two ratios, caps the available space. onMeasure
 * removes padding, applies that cap, scales the image, and hands EXACTLY specs to ImageView's own
 * measurement. With no drawable, a non-positive intrinsic size or neither side driving, the
 * incoming specs pass through unchanged.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private final boolean widthDriven;
	private final boolean heightDriven;
	private final int parentId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// drivenBy is a bit set: 1 marks width-driven and 2 marks height-driven, so 3 sets both.
		widthDriven = (a.getInt(R.styleable.AspectRatioImageView_drivenBy, 0) & 1) == 1;
		heightDriven = (a.getInt(R.styleable.AspectRatioImageView_drivenBy, 0) & 2) == 2;

		// -1 means no ancestor was given, which turns the ancestor cap off.
		parentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, -1);
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

		a.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

		final int horizontalPadding = getPaddingLeft() + getPaddingRight();
		final int verticalPadding = getPaddingTop() + getPaddingBottom();

		// Padding comes off here and is added back after scaling, so the ratio applies to the
		// content area only.
		double viewWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double viewHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		// The cap runs only when an ancestor id is set and at least one ratio differs from 1.0;
		// with both at 1.0 the ancestor is never looked up.
		if ((parentId != -1) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
			// Find the given parent.
			for (View vParent = (View) this.getParent(); vParent != null; vParent = (View) vParent.getParent()) {
				if (vParent.getId() == parentId) {
					final ViewGroup.LayoutParams p = vParent.getLayoutParams();
					if (p != null) {
						// An explicit pixel width in the ancestor's layout params wins over its
						// measured width. For example, a width of 400, a ratio of 0.5 and 20 of
						// padding give a limit of 180.
						final double parentWidthLimit = (p.width > 0 ? p.width : vParent.getMeasuredWidth()) * widthRatio - horizontalPadding;
						final double parentHeightLimit;
						if (p.height > 0) {
							parentHeightLimit = p.height * heightRatio - verticalPadding;
						} else {
							parentHeightLimit = vParent.getMeasuredHeight() * heightRatio - verticalPadding;
						}
						// A non-positive limit, for example from an ancestor that is not measured
						// yet, is ignored rather than shrinking the view to nothing.
						if (parentWidthLimit > 0 && viewWidth > parentWidthLimit) {
							viewWidth = parentWidthLimit;
						}
						if (parentHeightLimit > 0 && viewHeight > parentHeightLimit) {
							viewHeight = parentHeightLimit;
						}
					}
					// The search stops at the nearest ancestor with a matching id.
					break;
				}
			}
		}

		final int nScaledWidth;
		final int nScaledHeight;

		final Drawable d = getDrawable();
		if (d != null) {
			if (widthDriven && heightDriven) {
				final double imageIntrinsicWidth = d.getIntrinsicWidth();
				final double imageIntrinsicHeight = d.getIntrinsicHeight();
				if ((imageIntrinsicWidth > 0) && (imageIntrinsicHeight > 0)) {
					// The smaller scale makes the image fit both ways. For 300x200 of space and a
					// 600x300 image, min(0.5, 0.667) = 0.5 gives 300x150 plus padding. An
					// unspecified side, as in a scrolling container, sets no limit.
					final double widthScale = Math.abs(viewWidth / imageIntrinsicWidth);
					final double heightScale = Math.abs(viewHeight / imageIntrinsicHeight);
					final double ratio = modeHeight == MeasureSpec.UNSPECIFIED ? widthScale : modeWidth == MeasureSpec.UNSPECIFIED ? heightScale : Math.min(widthScale, heightScale);
					// Adding 0.5 before the int cast rounds the non-negative product to the
					// nearest pixel.
					nScaledWidth = (int) ((imageIntrinsicWidth * ratio) + 0.5) + horizontalPadding;
					nScaledHeight = (int) ((imageIntrinsicHeight * ratio) + 0.5) + verticalPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec(nScaledWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nScaledHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (widthDriven) {
				final double imageIntrinsicWidth = d.getIntrinsicWidth();
				if (imageIntrinsicWidth > 0) {
					// The height follows the content width times the image's height/width. A
					// content width of 300 and a 600x400 image give 200, plus vertical padding.
					// The width spec is passed on unchanged.
					nScaledHeight = (int) ((viewWidth * d.getIntrinsicHeight() / imageIntrinsicWidth) + 0.5d) + verticalPadding;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(nScaledHeight, MeasureSpec.EXACTLY));
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (heightDriven) {
				final double imageIntrinsicHeight = d.getIntrinsicHeight();
				if (imageIntrinsicHeight > 0) {
					// This mirrors the width-driven case: the width is the content height times
					// the image's width/height, plus horizontal padding, and the height spec is
					// kept.
					nScaledWidth = (int) ((viewHeight * d.getIntrinsicWidth() / imageIntrinsicHeight) + 0.5d) + horizontalPadding;
					super.onMeasure(MeasureSpec.makeMeasureSpec(nScaledWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
