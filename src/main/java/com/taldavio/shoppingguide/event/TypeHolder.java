/*
 * Holds one int set at construction and returned by getType.
 */
package com.taldavio.shoppingguide.event;

public class TypeHolder {
	private int type;

	public TypeHolder(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
