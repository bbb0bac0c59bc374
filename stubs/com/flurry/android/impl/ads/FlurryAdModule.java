// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): the ad module handed
// to the ad factories. It carries no state here.
package com.flurry.android.impl.ads;

public final class FlurryAdModule {
}
