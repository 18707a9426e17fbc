/*
 * Stand-in for the ad service: this build has no ad network, so it shows no ads and fetches
 * nothing. MainActivity and DataActivity start it as they would start the real one.
 */
package com.obvario.andrey.kollaj.Service;

import android.app.Activity;

public class AdMobService {

    public AdMobService(Activity activity) {
    }

    public void initAdMob() {
    }
}
