// Stand-in for FBReader's table of contents: a tree of chapter titles, each pointing at the
// paragraph it starts at. Iterating a tree visits it and then its entries in reading order.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TOCTree implements Iterable<TOCTree> {

	public static class Reference {
		public final int ParagraphIndex;

		Reference(int paragraphIndex) {
			ParagraphIndex = paragraphIndex;
		}
	}

	private final String text;
	private final Reference reference;
	private final int level;
	private final List<TOCTree> children = new ArrayList<TOCTree>();

	/** The root: no title, no reference. */
	public TOCTree() {
		text = null;
		reference = null;
		level = 0;
	}

	/** An entry under parent; a negative paragraph gives no reference. */
	public TOCTree(TOCTree parent, String text, int paragraphIndex) {
		this.text = text;
		this.reference = paragraphIndex < 0 ? null : new Reference(paragraphIndex);
		this.level = parent.level + 1;
		parent.children.add(this);
	}

	public String getText() {
		return text;
	}

	public Reference getReference() {
		return reference;
	}

	/** 0 for the root, 1 for its entries, and so on. */
	public int getLevel() {
		return level;
	}

	public List<TOCTree> getChildren() {
		return children;
	}

	@Override
	public Iterator<TOCTree> iterator() {
		List<TOCTree> all = new ArrayList<TOCTree>();
		collect(this, all);
		return all.iterator();
	}

	private static void collect(TOCTree tree, List<TOCTree> out) {
		out.add(tree);
		for (TOCTree child : tree.children) {
			collect(child, out);
		}
	}
}
