/*
 * Stateless marker with no fields; only its class carries meaning to receivers.
 */
package com.taldavio.shoppingguide.event;

public class AddressChangedEvent {
	public AddressChangedEvent() {
	}
}
