// Stand-in for FBReader's contents page: the chapters of the open book; picking one opens it.
package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class TOCFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<TOCTree> entries = new ArrayList<TOCTree>();
		List<String> titles = new ArrayList<String>();
		FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
		if (app != null) {
			for (TOCTree entry : app.Model.TOCTree) {
				if (entry.getReference() != null) {
					entries.add(entry);
					StringBuilder title = new StringBuilder();
					// Sections are indented under their chapter.
					for (int i = 1; i < entry.getLevel(); i++) {
						title.append("　　");
					}
					titles.add(title.append(entry.getText()).toString());
				}
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((FBReader) getActivity()).gotoParagraph(entries.get(position).getReference().ParagraphIndex);
			}
		});
		return list;
	}
}
