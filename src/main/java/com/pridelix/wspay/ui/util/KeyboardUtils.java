/*
 * Hides the soft keyboard for the window holding the given EditText, using the InputMethodManager
 * system service.
 */
package com.pridelix.wspay.ui.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	public static void hideKeyboard(EditText editText, Context context) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
