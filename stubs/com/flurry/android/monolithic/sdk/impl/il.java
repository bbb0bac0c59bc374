// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): reads the app's
// manifest meta-data, the settings bundle that ad networks are built with.
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

final class il {

    /** The application's meta-data, or null when it has none. */
    static Bundle e(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
