package com.lantetro.explorer.gui;

import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the image at the shared currentIndex, not at position, then steps that index.
 */
final class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {
	@Override
	public final int getCount() {
		return ImageViewer.images.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		photoView.setImageBitmap(ImageViewer.decodeScaledBitmap(ImageViewer.images
				.get(ImageViewer.currentIndex)));

		// Now just add PhotoView to ViewPager and return it
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Move the shared index forward or back, wrapping around the list
		if (position >= ImageViewer.position) {
			// Forward wrap: with 5 images, index 4 gives 4 + 2 > 5, so it resets to 0.
			if (ImageViewer.currentIndex + 2 > ImageViewer.images.size()) {
				ImageViewer.currentIndex = 0;
			} else {
				ImageViewer.currentIndex++;
			}
		} else if (ImageViewer.currentIndex - 2 < 0) {
			ImageViewer.currentIndex = ImageViewer.images.size() - 1;
		} else {
			ImageViewer.currentIndex--;
		}

		int getCurrentIndex = ImageViewer.currentIndex;
		// Saved so the next call can tell whether the pager moved forward or back.
		ImageViewer.position = position;
		return photoView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
