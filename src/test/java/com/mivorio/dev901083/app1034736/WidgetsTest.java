/*
 * Tests small widgets and classes outside any activity. ColumnGridLayoutManager is tested by
 * attaching it and firing a global layout. AspectRatioImageView is measured with each drivenBy
 * mode under fixed specs. AudioItem is tested with a parcel round trip, and Glide with its module
 * setup.
 */
package com.mivorio.dev901083.app1034736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** At xhdpi the 300dp grid target is 600px, as in ColumnGridLayoutManager's worked example. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void spanCountFollowsTheTargetOnceTheViewIsSized() {
		// 2 is the span count used until the RecyclerView has a width.
		final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 2);
		final RecyclerView recyclerView = new RecyclerView(app);
		recyclerView.setLayoutManager(manager);

		// Attached while still 0px wide, the manager keeps its initial 2 columns.
		manager.onAttachedToWindow(recyclerView);
		assertEquals(2, manager.getSpanCount());

		recyclerView.layout(0, 0, 1080, 100);
		// layout() alone fires no listeners here, so the global layout is dispatched by hand to
		// make the manager recompute.
		recyclerView.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(4, manager.getSpanCount());

		// Attached again at the same width, the grid keeps its columns.
		manager.onDetachedFromWindow(recyclerView, null);
		manager.onAttachedToWindow(recyclerView);
		assertEquals(4, manager.getSpanCount());
	}

	private AspectRatioImageView imageView(final String drivenBy, final int width, final int height) {
		// ratioParent names the ancestor id given to the FrameLayout in the capped case, and
		// widthRatio 0.5 is the share of its width.
		final AspectRatioImageView view = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.drivenBy, drivenBy)
				.addAttribute(R.attr.ratioParent, "@id/recycler")
				.addAttribute(R.attr.widthRatio, "0.5")
				.build());
		// A ShapeDrawable with set intrinsic size gives the view image dimensions without a
		// bitmap.
		final ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(width);
		drawable.setIntrinsicHeight(height);
		view.setImageDrawable(drawable);
		return view;
	}

	private static void measure(final AspectRatioImageView view, final int width, final int height, final int expectedWidth, final int expectedHeight) {
		// Width is exact and height is AT_MOST, so height acts only as a cap.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		assertEquals(expectedWidth, view.getMeasuredWidth());
		assertEquals(expectedHeight, view.getMeasuredHeight());
	}

	/** The worked examples in AspectRatioImageView's comments. */
	@Test
	public void aspectRatioImageViewSizesFromItsImage() {
		// Width-driven: 300 * 400 / 600 = 200 high.
		measure(imageView("width", 600, 400), 300, 1000, 300, 200);
		// Height-driven: 200 * 600 / 400 = 300 wide.
		measure(imageView("height", 600, 400), 1000, 200, 300, 200);
		// Both: 300 wide gives 300 * 300 / 600 = 150, which fits under the 200 cap.
		measure(imageView("width|height", 600, 300), 300, 200, 300, 150);
		// In a vertical scroller the height is unspecified and limits nothing.
		final AspectRatioImageView scrolled = imageView("width|height", 600, 300);
		scrolled.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(150, scrolled.getMeasuredHeight());

		// A 400px ancestor with ratio 0.5 caps the 480px content width at 400 * 0.5 - 20 = 180.
		final AspectRatioImageView capped = imageView("width", 600, 400);
		capped.setPadding(10, 10, 10, 10);
		final FrameLayout ancestor = new FrameLayout(app);
		ancestor.setId(R.id.recycler);
		ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 300));
		ancestor.addView(capped);
		// Width stays the exact 500. The 180px content width gives 180 * 400 / 600 = 120, plus 20
		// padding, so 140 high.
		measure(capped, 500, 1000, 500, 180 * 400 / 600 + 20);
	}

	@Test
	public void audioItemComesBackFromAParcel() {
		final Parcel parcel = Parcel.obtain();
		new AudioItem().writeToParcel(parcel, 0);
		// Rewinds so the read starts where writing began.
		parcel.setDataPosition(0);
		// Checks only the type that comes back, and below that newArray sizes its array.
		assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
		assertEquals(3, AudioItem.CREATOR.newArray(3).length);
		parcel.recycle();
	}

	@Test
	public void glideRunsTheManifestsModule() throws Exception {
		final Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		// Glide.get builds the singleton and applies the modules declared in the manifest, so the
		// private decode format reflects their setting.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
	}
}
