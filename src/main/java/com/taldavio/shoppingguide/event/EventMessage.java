/*
 * Has no fields or methods; instances differ only by identity.
 */
package com.taldavio.shoppingguide.event;

public class EventMessage {

	public EventMessage()
	{
	}
}
