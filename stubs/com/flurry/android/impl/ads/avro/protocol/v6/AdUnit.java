// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): an ad unit as the ad
// server would send it; here it holds at most one creative.
package com.flurry.android.impl.ads.avro.protocol.v6;

import com.flurry.android.AdCreative;

public final class AdUnit {

    private final AdCreative creative;

    /** creative may be null for a unit that has none. */
    public AdUnit(AdCreative creative) {
        this.creative = creative;
    }

    public AdCreative getCreative() {
        return creative;
    }
}
