// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): what an ad network
// needs on the device: its name, components, installed packages, loadable classes and declared
// activities.
package com.flurry.android.monolithic.sdk.impl;

import android.content.pm.ActivityInfo;

import java.util.List;

public final class db {

    final String name;
    final List<cu> components;
    final List<String> packages;
    final List<String> classes;
    final List<ActivityInfo> activities;

    public db(String name, List<cu> components, List<String> packages, List<String> classes,
            List<ActivityInfo> activities) {
        this.name = name;
        this.components = components;
        this.packages = packages;
        this.classes = classes;
        this.activities = activities;
    }
}
