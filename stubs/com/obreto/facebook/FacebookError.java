// Part of the Facebook stand-in (see Facebook.java): the error its dialogs report.
package com.obreto.facebook;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
