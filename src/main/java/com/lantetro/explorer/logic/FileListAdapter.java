/*
 * Backs the file list view with FileListEntry rows, plus per-position checked and highlighted
 * marks that darken a row's background. The list passed in is the one ArrayAdapter displays, and
 * it is also held as items. Two copies are taken at construction, and the filter from getFilter
 * searches allItems and refills items with the matches. Every mark change calls
 * notifyDataSetChanged so the rows redraw.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetro.explorer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class FileListAdapter extends ArrayAdapter<FileListEntry> {
    
	/**
	 * Keys are positions in the currently shown list. A key is present only while that position is
	 * marked, and its value is always true.
	 */
	private HashMap<Integer,Boolean> checkedItems = new HashMap<Integer,Boolean>();
	private HashMap<Integer,Boolean> highlightedItems = new HashMap<Integer, Boolean>();

	Context context;
	/**
	 * This is the same list object given to the superclass, so changing it changes the rows
	 * ArrayAdapter shows.
	 */
	List<FileListEntry> items;
	List<FileListEntry> filteredItems;
	/**
	 * This is a snapshot taken in the constructor. The filter always starts from it, so entries
	 * added later through add are not searched.
	 */
	List<FileListEntry> allItems;
	Context viewContext;
	private SharedPreferences prefs;
	private FileListFilter filter;
	String listStyle;

	/**
	 * Overrides ArrayAdapter.add so entries go straight into items. No change notification is sent
	 * here.
	 */
	public final void add(FileListEntry object) {
		this.addItem(object);}

	public FileListAdapter(Context context, List<FileListEntry> listItems) {
		super(context,R.layout.row,listItems);
		this.context = context;
		this.items = listItems;
		this.filteredItems = new ArrayList<FileListEntry>(listItems);
		this.allItems = new ArrayList<FileListEntry>(listItems);
		this.viewContext = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read only once, so a later change to the list preference does not restyle this adapter.
		// The default "3" selects card style.
		listStyle = prefs.getString("list", "3");
	}

	//Add an item to the displayed list.
	public final void addItem(FileListEntry item){
		this.items.add(item);
	}

	//Check an item.
	public final void checkItem(int position) {
		checkedItems.put(position, true);
		super.notifyDataSetChanged();
	}
	
	public final boolean isChecked(int position){
		// A missing key yields null, which is mapped to false rather than unboxed.
		Boolean result = checkedItems.get(position);
		return result == null ? false : result;
	}
	
	public final Set<Integer> getCheckedPositions(){
		// Returns the map's live key view. After clearChecked swaps in a new map, a set obtained
		// earlier still shows the old keys.
		return checkedItems.keySet();
		}

	public final void uncheckItem(int position){
		checkedItems.remove(position);
		super.notifyDataSetChanged();
		}

	public final void clearChecked(){ 
		// A new map replaces the old one instead of being cleared, so sets returned earlier by
		// getCheckedPositions keep their contents.
		checkedItems = new HashMap<Integer, Boolean>();
		this.notifyDataSetChanged();
		}
	
	public final void highlightItem(int position) {
		highlightedItems.put(position, true);
		super.notifyDataSetChanged();
	}

	public final void clearHighlights() { 
		highlightedItems = new HashMap<Integer, Boolean>();
		this.notifyDataSetChanged();
		}

    
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		}
	
	//Generate view to be displayed in file list. Put the meat of the file into various text views.
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FileRowHolder holder = null;
        FileListEntry item = getItem(position);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(row == null)  {
            row = inflater.inflate(R.layout.row, null);
            holder = new FileRowHolder();
            holder.detailRight = (TextView)row.findViewById(R.id.detailRight);
            holder.detail = (TextView)row.findViewById(R.id.detail);
            holder.title = (TextView)row.findViewById(R.id.rowtext);
            holder.icon = (ImageView)row.findViewById(R.id.icon);
            row.setTag(holder);
        }
        else {
        	holder = (FileRowHolder)row.getTag();
        }
        
        //If using Card view, set the appropriate background.
        if (listStyle.contentEquals("3") || listStyle.contentEquals("1")) {
        	row.setBackgroundResource(R.layout.bg_card);
        	holder.title.setTextColor(Color.parseColor("#000000"));
    		holder.detail.setTextColor(Color.parseColor("#000000"));
    		holder.detailRight.setTextColor(Color.parseColor("#000000"));
        } else 
        row.setBackgroundColor(Color.TRANSPARENT);
        
        //If the current entry is highlighted, change the background.
        if (highlightedItems.get(position) != null) {
        	if (listStyle.contentEquals("3") || listStyle.contentEquals("1")) {
        		row.setBackgroundResource(R.layout.bg_card_dark);
            } else 
            row.setBackgroundColor(Color.parseColor("#707070"));
        }
        
        //If the current entry is checked, change the background.
        if (checkedItems.get(position) != null)
	        {
	        	if (listStyle.contentEquals("3") || listStyle.contentEquals("1")) {
	        		row.setBackgroundResource(R.layout.bg_card_dark);
	            } else 
	        	row.setBackgroundColor(Color.parseColor("#707070"));
	        }
        
        //Set text attributes of views.
        holder.detailRight.setText(item.getDetailRight());
        holder.detail.setText(item.getDetail());
        holder.title.setText(item.getName());
        holder.icon.setImageDrawable(item.getIcon());
        // sizeList is read per call: "2" gives 15/11/11 sp and "3" gives 16/12/12. Other values
        // keep the current sizes.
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
        return row;
    }
	
    //Creates the name filter on first use.
	public final Filter getFilter() {
		// The filter is created on the first call and reused afterwards, so every caller shares
		// one FileListFilter bound to this adapter.
		if (filter == null)
			filter = new FileListFilter(this);
		return filter;
	}
}
