/*
 * Supplies a co_2 factory whose a_ always builds a new cg from the four arguments it receives,
 * passing them straight through.
 */
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

final class bg implements co_2 {
    @Override
    public cn a_(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        return new cg(context, adModule, adRequest, adUnit);
    }
}
