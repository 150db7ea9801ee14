package com.lantetro.explorer.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.LanteTroViewPager;

import java.util.ArrayList;

/**
 * Shows the images passed in the intent in a view pager.
 */
public class ImageViewer extends Activity {
	static ArrayList<String> images = new ArrayList<String>();
	static int position = 0;
	static int currentIndex = 0;
	private static String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			images = extras.getStringArrayList("images");
			imagePath = extras.getString("path");
		}
		// The fields are static, so if no entry equals the path, currentIndex keeps the value from
		// an earlier launch.
		for (int i = 0, length = images.size(); i < length; i++) {
			if (images.get(i).toString().equals(imagePath)) {
				currentIndex = i;
				break;
			}

		}
		// A new pager starts at page 0, so the adapter's last page from an earlier launch must not
		// make its first pages count as steps back.
		position = 0;
		ViewPager pager = (LanteTroViewPager) findViewById(R.id.view_pager);
		setContentView(pager);
		pager.setAdapter(new ImagePagerAdapter());
	}

	/**
	 * Reads the bounds first, then decodes with a power of the smaller rounded ratio to 300.
	 * Example: 1200 high by 600 wide gives rates 4 and 2, so sampleSize 2 and a 600x300 bitmap.
	 * Images at most 300 in both dimensions decode at full size.
	 */
	public static Bitmap decodeScaledBitmap(String path) {
		int sampleSize = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only outHeight and outWidth are filled and no pixels are
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int height = options.outHeight;
		int width = options.outWidth;
		if (height > 300 || width > 300) {
			int heightRate = Math.round(height / 300f);
			int widthRate = Math.round(width / 300f);
			// use the smaller of both rates
			if (heightRate >= widthRate) {
				sampleSize = widthRate;
			} else {
				sampleSize = heightRate;
			}
		}
		options.inSampleSize = sampleSize;
		// Must be reset, or the second decode would also skip the pixels.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}

}
