/*
 * Builds a dashboard screen. onCreate inflates the layout and gives its RecyclerView a
 * ColumnGridLayoutManager and a TileAdapter, and each TileHolder launches the section it was last
 * bound to. The adapter reads three parallel resource arrays (class names, titles and images) and
 * indexes all of them by the same position.
 */
package com.mivorio.dev901083.app1034736;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the dashboards: a grid with one picture tile per section of the app.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_main);

		final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		recyclerView.setAdapter(new TileAdapter());
	}

	/** The dashboards, as class names relative to the package. */
	protected String[] getDashboardActivityNames() {
		return getResources().getStringArray(R.array.dashboard_classes);
	}

	/**
	 * As an inner class, its field initializers read the activity's resources when the adapter is
	 * built in onCreate.
	 */
	private final class TileAdapter extends RecyclerView.Adapter<TileHolder> {
		/**
		 * The item count comes from classes, so titles and images need at least as many entries,
		 * or binding throws.
		 */
		private final String[] classes = getResources().getStringArray(R.array.activity_000_classes);
		private final String[] titles = getResources().getStringArray(R.array.activity_000_titles);
		private final int[] images;

		TileAdapter() {
			final TypedArray imageArray = getResources().obtainTypedArray(R.array.activity_000_images);
			images = new int[imageArray.length()];
			for (int n = 0; n < images.length; n++) {
				// An entry that is not a resource reference reads as 0.
				images[n] = imageArray.getResourceId(n, 0);
			}
			// The TypedArray is recycled once its ids are copied out and must not be read after
			// this.
			imageArray.recycle();
		}

		@Override
		public int getItemCount() {
			return classes.length;
		}

		@Override
		public TileHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false));
		}

		@Override
		public void onBindViewHolder(final TileHolder holder, final int position) {
			// Tiles are bound by position, so a recycled holder takes the image, title and class
			// of its new position.
			holder.image.setImageResource(images[position]);
			holder.title.setText(titles[position]);
			// Kept on the holder so the click listener, set once per view, launches whatever
			// position the view was last bound to.
			holder.className = classes[position];
		}
	}

	private final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView image;
		final TextView title;
		String className;

		TileHolder(final View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.tile_image);
			title = (TextView) itemView.findViewById(R.id.tile_title);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(final View view) {
			// Example: className "Gallery217820" starts the activity named by the package name
			// plus ".Gallery217820".
			final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + className);
			ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
		}
	}
}
