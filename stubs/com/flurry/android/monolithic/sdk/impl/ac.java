// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): a full-screen ad.
package com.flurry.android.monolithic.sdk.impl;

public abstract class ac {
}
