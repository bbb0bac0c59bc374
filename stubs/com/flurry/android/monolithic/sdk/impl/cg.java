// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): the plain banner ad
// that bg builds. It shows nothing.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

final class cg extends cn {

    cg(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit) {
        super(context, adModule, adRequest, adUnit);
    }
}
