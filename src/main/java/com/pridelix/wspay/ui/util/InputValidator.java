package com.pridelix.wspay.ui.util;

/**
 * Input checks: phone numbers and passwords.
 */
public class InputValidator {

	/** A mainland phone number: 11 digits, starting with 1, the second digit 3-9. */
	public static boolean isPhoneNumber(String text) {
		// For example, 13812345678 passes, while 12812345678 and any 12-digit number fail.
		return text != null && text.matches("^1[3-9]\\d{9}$");
	}

	/** A password of 6-16 letters or digits (see account_key_tips). */
	public static boolean isValidPassword(String text) {
		return text != null && text.matches("^[A-Za-z0-9]{6,16}$");
	}
}
