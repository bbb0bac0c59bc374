// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): a banner ad built for
// one ad unit.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

public abstract class cn {

    protected final Context context;
    protected final FlurryAdModule adModule;
    protected final m adRequest;
    protected final AdUnit adUnit;

    protected cn(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit) {
        this.context = context;
        this.adModule = adModule;
        this.adRequest = adRequest;
        this.adUnit = adUnit;
    }
}
