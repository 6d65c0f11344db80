package com.wellavo.fbreader.interfaces;

/**
 * A page of the reader's contents panel that reloads its data when shown.
 */
public interface Refresh {

	void refresh();
}
