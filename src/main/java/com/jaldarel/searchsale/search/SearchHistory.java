/*
 * Pairs a saved search's id with its text. Both are set once in the constructor and are only read
 * through getters.
 */
package com.jaldarel.searchsale.search;

public class SearchHistory {
	private int id;
	private String searchText;

	public SearchHistory(int id, String searchText) {
		this.id = id;
		this.searchText = searchText;
	}

	public int getId() {
		return id;
	}

	public String getSearchText() {
		return searchText;
	}
}
