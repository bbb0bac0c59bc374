/*
 * Chains co_2 factories and returns the first non-null cn, trying them in list order; the list
 * built here holds a single de.
 */
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class dd implements co_2 {
    private final List<co_2> a;

    public dd() {
        final List<co_2> factories = new ArrayList<co_2>();
        factories.add(new de());
        // Wrapping the list as unmodifiable keeps the order fixed here from changing after
        // construction.
        this.a = Collections.unmodifiableList(factories);
    }

    @Override
    public cn a_(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        cn adView = null;
        // The loop stops at the first factory that answers, and null is returned when every
        // factory declines.
        for (final co_2 adFactory : a) {
            adView = adFactory.a_(context, adModule, adRequest, adUnit);
            if (adView != null) {
                break;
            }
        }
        return adView;
    }
}
