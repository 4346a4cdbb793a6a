/*
 * Stand-in for the DalsaRia (Dangbei) pay SDK's pay screen, which no registry serves. It reads the
 * order the app hands it and, as no pay service stands behind it, returns RESULT_OK with "back" = 0 (unpaid;
 * 1 would be paid).
 */
package com.dalsaria.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DalsaRiaPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("order", getIntent().getStringExtra("order"));
        data.putExtra("back", 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
