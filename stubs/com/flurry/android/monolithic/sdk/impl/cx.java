// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): checks a network's
// requirements against the device.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;

public interface cx {
    boolean a(Context context, db requirements);
}
