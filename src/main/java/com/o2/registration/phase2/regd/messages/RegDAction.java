/*
 * Contract for one RegD request: build its message text, then judge the returned response.
 */
package com.o2.registration.phase2.regd.messages;

public interface RegDAction {
	boolean isSuccess(String resp);
	String getMessage();
}
