/*
 * Contract that turns an integer type id into the BaseAdView to show.
 */
package com.db.android.api.ad;

import com.db.android.api.view.BaseAdView;

public interface AdViewFactory {
	BaseAdView getAdView(int typeId);
}
