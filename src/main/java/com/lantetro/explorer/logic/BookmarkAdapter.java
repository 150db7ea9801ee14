/*
 * Shows a list of FileItem objects as rows of the rowbookmarks layout. Recycled rows are reused
 * through an IconRowHolder stored as the row tag. Each getView call fills the title, detail,
 * right-hand detail and icon from the item. It then reads the sizeList and list preferences again,
 * so a changed preference shows on the next redraw.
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

//Adapter for FileItem rows, using the bookmark row layout.
public final class BookmarkAdapter extends ArrayAdapter<FileItem> {

	Context context;
	private SharedPreferences prefs;
	
	public BookmarkAdapter(Context context, List<FileItem> strings) {
		super(context, R.layout.rowbookmarks, strings);
		this.context = context;
		// Only the preferences object is kept here. The sizeList and list values are read again in
		// each getView.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	
	public final View getView(int position, View convertView, ViewGroup parent) {
		//Setup row format.
        View row = convertView;
        IconRowHolder holder = null;
        FileItem item = getItem(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no recycled row. A new row is inflated and its child
		// views are looked up once into the holder. Recycled rows give back that holder from their
		// tag.
		if (row == null) {
	        row = inflater.inflate(R.layout.rowbookmarks, null);
	        holder = new IconRowHolder();
	        holder.detailRight = (TextView)row.findViewById(R.id.detailRightbook);
	        holder.detail = (TextView)row.findViewById(R.id.newLine);
	        holder.title = (TextView)row.findViewById(R.id.rowtextbook);
	        holder.icon = (ImageView)row.findViewById(R.id.iconbook);
	        row.setTag(holder);
		}  else {
		    holder = (IconRowHolder)row.getTag();
		}

		row.setBackgroundColor(Color.TRANSPARENT);

		//Set text and icons.
        holder.detailRight.setText(item.getDetailRight());
        holder.detail.setText(item.getDetail());
        holder.title.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());
        // sizeList "2" gives 15/11/11 sp for title, detail and right-hand detail, and "3" gives
        // 16/12/12. "1" or any other value leaves whatever sizes the views already have.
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
        // Only list style "3" turns the title and detail black. The right-hand detail keeps its
        // color, and other styles change nothing here.
        String list = prefs.getString("list", "1");
        if (list.contentEquals("3")){
        	holder.title.setTextColor(Color.parseColor("#000000"));
    		holder.detail.setTextColor(Color.parseColor("#000000"));
        }
        return row;
	}
	
}
