package com.lantetro.explorer.logic;

import android.widget.ImageView;
import android.widget.TextView;

//Holds the views of a row in the BookmarkAdapter list.
final class IconRowHolder {
    /**
     * Cached on the row so recycled rows skip findViewById lookups.
     */
    TextView title;
    TextView detail;
    TextView detailRight;
    ImageView icon;
}
