/*
 * Shows a list of CloudEntry objects in rows of the rowbookmarks layout. The view lookups are
 * cached in a BookmarkItemRowHolder kept as each row's tag. Each getView call resets the
 * background, copies the entry's texts and icon into the row, and then applies text sizes and
 * colors from the sizeList and list preferences. Both preferences are read on every call.
 */
package com.lantetro.explorer.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetro.explorer.R;

import java.util.List;

//Adapter for CloudEntry rows, using the bookmark row layout.
public final class BookmarkItemAdapter extends ArrayAdapter<CloudEntry> {

	Context context;
	private SharedPreferences prefs;

	public BookmarkItemAdapter(Context context, List<CloudEntry> strings) {
		super(context, R.layout.rowbookmarks, strings);
		this.context = context;
		// The default shared preferences are fetched once here. Their values are still read per
		// row, so changes take effect without rebuilding the adapter.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	//Apply appropriate text views. Same steps as in adapter for file list.
	public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BookmarkItemRowHolder holder = null;
        CloudEntry item = getItem(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated only when there is nothing to recycle. Its four child views are
		// found once and saved in the tag for later reuse.
		if(row == null) {
	        row = inflater.inflate(R.layout.rowbookmarks, null);
	        holder = new BookmarkItemRowHolder();
	        holder.detailRight = (TextView)row.findViewById(R.id.detailRightbook);
	        holder.detail = (TextView)row.findViewById(R.id.newLine);
	        holder.title = (TextView)row.findViewById(R.id.rowtextbook);
	        holder.icon = (ImageView)row.findViewById(R.id.iconbook);
	        row.setTag(holder);
		}  else {
		    holder = (BookmarkItemRowHolder)row.getTag();
		}
		// The background is set on every call, so any recycled row starts transparent.
		row.setBackgroundColor(Color.TRANSPARENT);
        holder.detailRight.setText(item.getDetailRight());
        holder.detail.setText(item.getDetail());
        holder.title.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());
        String size = prefs.getString("sizeList", "1");
        if (size.contentEquals("2")) {
        	holder.title.setTextSize(15);
        	holder.detail.setTextSize(11);
        	holder.detailRight.setTextSize(11);
        }
        else if (size.contentEquals("3")) {
        	holder.title.setTextSize(16);
        	holder.detail.setTextSize(12);
        	holder.detailRight.setTextSize(12);
        }
        
        // List style "3" blackens only the title and detail. No branch sets a color back, so other
        // styles keep the layout's colors.
        String list = prefs.getString("list", "1");
        if (list.contentEquals("3")){
        	holder.title.setTextColor(Color.parseColor("#000000"));
    		holder.detail.setTextColor(Color.parseColor("#000000"));
        }
        return row;
	}
}
