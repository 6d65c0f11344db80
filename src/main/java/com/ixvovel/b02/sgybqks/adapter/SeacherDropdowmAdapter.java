package com.ixvovel.b02.sgybqks.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the search box: the book names that contain the typed text. The caller's list
 * is read at each filtering, so names it receives later are offered too; it is never changed.
 */
public class SeacherDropdowmAdapter extends ArrayAdapter<String> {

	private List<String> mNames;
	private Filter mFilter;

	public SeacherDropdowmAdapter(Context context, int resource, List<String> names) {
		super(context, resource, new ArrayList<String>());
		this.mNames = names;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Copied first: the caller may still be adding names on the main thread.
					List<String> names = new ArrayList<String>(mNames);
					String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
					// A set drops the names listed under several columns.
					LinkedHashSet<String> found = new LinkedHashSet<String>();
					for (String name : names) {
						if (name != null && name.toLowerCase(Locale.ENGLISH).contains(text)) {
							found.add(name);
						}
					}
					FilterResults results = new FilterResults();
					results.values = new ArrayList<String>(found);
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					setNotifyOnChange(false);
					clear();
					addAll((List<String>) results.values);
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
