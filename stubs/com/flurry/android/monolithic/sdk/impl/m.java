// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): an ad request. It
// carries no state here.
package com.flurry.android.monolithic.sdk.impl;

public final class m {
}
