// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): one component that an
// ad network requires. No requirement of this kind is checked here.
package com.flurry.android.monolithic.sdk.impl;

public final class cu {
}
