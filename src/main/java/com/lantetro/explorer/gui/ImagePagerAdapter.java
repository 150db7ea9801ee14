package com.lantetro.explorer.gui;

import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * Moves the shared currentIndex by as many pages as the pager moved, then shows the image there.
 */
final class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {
	@Override
	public final int getCount() {
		return ImageViewer.images.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// Move the shared index forward or back by the pages moved, wrapping around the list: with
		// 5 images, index 4 one page on gives 0, and index 0 one page back gives 4. Page 0 shows
		// the tapped image.
		int size = ImageViewer.images.size();
		ImageViewer.currentIndex = ((ImageViewer.currentIndex + position - ImageViewer.position) % size + size) % size;
		photoView.setImageBitmap(ImageViewer.decodeScaledBitmap(ImageViewer.images
				.get(ImageViewer.currentIndex)));

		// Now just add PhotoView to ViewPager and return it
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Saved so the next call can tell how far the pager moved.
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
