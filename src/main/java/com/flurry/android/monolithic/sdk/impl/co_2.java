/*
 * Declares the single factory call that turns a context, ad module, request and AdUnit into a cn.
 */
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

public interface co_2 {
    cn a_(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit);
}
