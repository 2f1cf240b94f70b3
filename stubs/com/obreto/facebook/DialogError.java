// Part of the Facebook stand-in (see Facebook.java): a dialog's own failure.
package com.obreto.facebook;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
