/*
 * Runnable that finds the ad banner in the detail activity's layout, stores it in activity.adView
 * and loads a default AdRequest into it.
 */
package com.drarinia.record;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

class AdLoader implements Runnable {

    final RecordDetailActivity activity;

    AdLoader(RecordDetailActivity recordDetail) {
        activity = recordDetail;
    }

    @Override
    public void run() {
        activity.adView = (AdView) activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
    }
}
