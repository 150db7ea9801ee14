package com.lantetro.explorer.logic;

import android.widget.ImageView;
import android.widget.TextView;

//Holds the views of a row in the file list.
final class FileRowHolder{
    /**
     * Cached on the row so recycled rows skip findViewById lookups.
     */
    TextView title;
    TextView detail;
    TextView detailRight;
    ImageView icon;
}
