/*
 * Stand-in for the maker's ad banner library, an ad service that is not rebuilt here.
 * It shows no banner: the container it is given stays empty.
 */
package com.zeroneframework.advertisement;

import android.app.Activity;
import android.widget.LinearLayout;

public class Advertisement {

	public Advertisement(Activity activity, LinearLayout layout, int appCode, int bannerCode) {
	}

	public void setAdvBanner() {
	}
}
