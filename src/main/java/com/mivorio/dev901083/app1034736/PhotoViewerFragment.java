/*
 * newInstance packs path, title, caption and the captions flag into the arguments and hands over
 * the shared ImageCache directly. onCreateView reads these back, applies the flag without
 * animation, and shows the photo from the cache or starts an ImageLoadTask for it.
 * setCaptionsVisible may be called at any time: it always records the flag in the arguments and
 * touches the views only while they exist.
 */
package com.mivorio.dev901083.app1034736;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption. The captions state is kept in
 * the arguments, so a view made later and a fragment restored by the pager both follow it.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	/**
	 * Set only by newInstance and not stored in the arguments, so a fragment the system recreates
	 * starts with it null.
	 */
	private ImageCache imageCache;
	private TextView titleView;
	private TextView captionView;

	/**
	 * Fragments must be made here, since onCreateView and setCaptionsVisible read getArguments
	 * without a null check.
	 */
	public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption,
			final boolean captionsVisible, final ImageCache imageCache) {
		final Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final View view = inflater.inflate(R.layout.photo_page, container, false);
		titleView = (TextView) view.findViewById(R.id.photo_title);
		captionView = (TextView) view.findViewById(R.id.photo_caption);
		titleView.setText(args.getString(ARG_TITLE));
		captionView.setText(args.getString(ARG_CAPTION));
		// Applied without animation once both views are found, so a new view starts in the
		// recorded state.
		setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

		// A fragment restored by the pager has no cache handed in.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		final String path = args.getString(ARG_PATH);
		final ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The tag is set before the lookup because a miss starts the task at once, and the task
		// shows its image only if the tag still equals path.
		photo.setTag(path);
		final BitmapDrawable cached = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
		if (cached != null) {
			photo.setImageDrawable(cached);
			// A hit starts no task, so nothing waits on the tag and it is cleared.
			photo.setTag(null);
		}
		// Lets a long press on the photo open a context menu.
		registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that setCaptionsVisible, when called while the pager keeps this fragment
		// without a view, updates only the arguments and never a detached view.
		titleView = null;
		captionView = null;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is set.
	 */
	public void setCaptionsVisible(final boolean show, final boolean animate) {
		// Writing into the existing arguments Bundle, not calling setArguments again, keeps
		// working after the fragment is attached.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, show);
		// Both views are set and cleared together, so checking one is enough.
		if (titleView != null) {
			showView(titleView, show, animate);
			showView(captionView, show, animate);
		}
	}

	private static void showView(final View view, final boolean show, final boolean animate) {
		final int visibility = show ? View.VISIBLE : View.GONE;
		// Fades only when animating and the visibility actually changes, so a call that keeps the
		// state starts no animation.
		if (animate && view.getVisibility() != visibility) {
			final AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
			view.startAnimation(fade);
		}
		view.setVisibility(visibility);
	}
}
