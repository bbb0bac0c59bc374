// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): the one ad-network
// factory that dd asks. No ad network is present, so it always declines with null.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

final class de implements co_2 {

    @Override
    public cn a_(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit) {
        return null;
    }
}
