// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): the default check;
// true when every required package is installed, every required class loads and every required
// activity is declared by the app.
package com.flurry.android.monolithic.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class cw implements cx {

    @Override
    public boolean a(Context context, db requirements) {
        PackageManager pm = context.getPackageManager();
        try {
            for (String pkg : requirements.packages) {
                pm.getPackageInfo(pkg, 0);
            }
            for (String cls : requirements.classes) {
                Class.forName(cls);
            }
            for (ActivityInfo activity : requirements.activities) {
                pm.getActivityInfo(new ComponentName(context, activity.name), 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
