/*
 * Holds one int fixed at construction and returned by getIndex.
 */
package com.taldavio.shoppingguide.event;

public class IndexHolder {
	private int index;

	public IndexHolder(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
