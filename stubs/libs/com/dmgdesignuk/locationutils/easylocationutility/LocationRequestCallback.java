// Stand-in for DmgLocationUtils' LocationRequestCallback: location fixes, or why there are none.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {
    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
