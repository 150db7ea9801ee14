package com.lantetro.explorer.logic;

import android.widget.Filter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Prefix filter for FileListAdapter. As android.widget.Filter arranges, performFiltering runs on a
 * worker thread and publishResults on the UI thread.
 */
final class FileListFilter extends Filter {
	
	FileListAdapter adapter;
	
	FileListFilter(FileListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	//Return all entries whose name starts with the filter text, ignoring case.
	protected final FilterResults performFiltering(CharSequence constraint) {
		
		FilterResults result = new FilterResults();
		String filterText = constraint.toString().toLowerCase();
		
		//If no filtration, return everything in place.
		if(filterText == null || filterText.length() == 0) {
			// The copy keeps the worker thread from iterating the adapter's list while the UI
			// thread may change it.
			ArrayList<FileListEntry> list = new ArrayList<FileListEntry>(adapter.allItems);
			result.values = list;
			result.count = list.size();
		}
		
		//Otherwise, add all matching entries to our filter.
		else {
			// Example: filter text "Do" matches "doc.txt" and "DOWNLOADS" but not "mydoc".
			ArrayList<FileListEntry> allList = new ArrayList<FileListEntry>(adapter.allItems);
			ArrayList<FileListEntry> newList = new ArrayList<FileListEntry>(allList.size());
			for (int i = 0; i<allList.size(); i++){
				FileListEntry item = allList.get(i);
				String itemName = item.getName();
				if(itemName.toLowerCase().startsWith(filterText))
					newList.add(item);
			}
			result.values = newList;
			result.count = newList.size();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		// Kept as the latest result; the displayed items list is refilled from it below.
		adapter.filteredItems = (ArrayList<FileListEntry>) results.values;
		
		//Remove all the files that don't match the filter and add the ones that do.
		adapter.items.clear();
		int count = adapter.filteredItems.size();
		for (int i = 0; i<count; i++) {
			FileListEntry filteredItem = adapter.filteredItems.get(i);
			// addItem sends no notification, so the whole refill leads to at most one notify
			// below.
			adapter.addItem(filteredItem);
		}

		//If there are matches, update the view.
		if(adapter.filteredItems.size() > 0) {
			adapter.notifyDataSetChanged();
		}
		
		//Otherwise, notify the user that the item was not found.
		else {
			Toast.makeText(adapter.viewContext, "Not found", Toast.LENGTH_SHORT).show();
		}
	}
	
}
