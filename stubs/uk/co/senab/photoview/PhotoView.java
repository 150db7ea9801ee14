package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (not served by any registry): a plain ImageView that shows the whole
 * picture, fitted and centred; it does not zoom.
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
