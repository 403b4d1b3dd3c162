/*
 * Wraps one int from the constructor, read back through getTabIndex.
 */
package com.taldavio.shoppingguide.event;

public class CountHolder {
	private int count;

	public CountHolder(int count) {
		this.count = count;
	}

	public int getTabIndex() {
		return count;
	}

}
