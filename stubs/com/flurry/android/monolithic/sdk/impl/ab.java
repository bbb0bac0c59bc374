// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): derives the creative of
// an ad unit.
package com.flurry.android.monolithic.sdk.impl;

import com.flurry.android.AdCreative;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

final class ab {

    /** The unit's creative, or null when it has none. */
    static AdCreative a(AdUnit adUnit) {
        return adUnit.getCreative();
    }
}
