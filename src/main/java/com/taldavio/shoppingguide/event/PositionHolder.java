/*
 * Holds one int position; the constructor always overwrites the 0 initializer.
 */
package com.taldavio.shoppingguide.event;

public class PositionHolder {
	private int position = 0;

	public PositionHolder(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
