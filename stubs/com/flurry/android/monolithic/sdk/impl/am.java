// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): a factory of
// full-screen ads.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

public interface am {
    ac a(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit);
}
