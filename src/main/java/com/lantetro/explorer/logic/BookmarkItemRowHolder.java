package com.lantetro.explorer.logic;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tagged onto each row so recycled rows skip findViewById lookups.
 */
final class BookmarkItemRowHolder {
	//Holds the views of a row in the BookmarkItemAdapter list.

    TextView title;
    TextView detail;
    TextView detailRight;
    ImageView icon;
}
