/*
 * Immutable wrapper carrying one message string that is fixed at construction.
 */
package com.cybelor.auto11.easyparking.bean;

public class MessageEvent {
	public final String message;

	public MessageEvent(String message) {
		this.message = message;
	}
}
