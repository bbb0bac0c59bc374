// Stand-in for a class of the old Flurry ad SDK (an ad service, not rebuilt): the creative of an ad,
// named by its format.
package com.flurry.android;

public final class AdCreative {

    private final String format;

    public AdCreative(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
