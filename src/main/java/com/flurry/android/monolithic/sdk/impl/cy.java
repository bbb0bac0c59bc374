/*
 * Abstract base for ad factories that build two kinds of result: a cn through a_ and an ac through
 * a, each only after a capability check passes. Both paths null-check all four inputs, assemble a
 * db requirements object from subclass hooks, validate it with a cx (a fresh cw by default), fetch
 * a Bundle, and then hand construction to an abstract builder. Any failed step yields null rather
 * than throwing. Subclasses supply the name, the component, package, class and activity lists, and
 * the two builders; the other hooks default to shared implementations.
 */
package com.flurry.android.monolithic.sdk.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.flurry.android.AdCreative;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.avro.protocol.v6.AdUnit;

import java.util.Collections;
import java.util.List;

public abstract class cy implements am, co_2 {
    @Override
    public cn a_(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        // Stays null when any argument is null, the requirements fail validation, or no bundle is
        // obtained, so callers can read null as no ad.
        cn ad = null;
        if (context != null && adModule != null && adRequest != null && adUnit != null) {
            final db requirements = d();
            if (a(context, requirements)) {
                final Bundle bundle = b(context, adModule, adRequest, adUnit);
                if (bundle != null) {
                    ad = a(context, adModule, adRequest, adUnit, bundle);
                }
            }
        }
        return ad;
    }

    @Override
    public ac a(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        ac ad = null;
        if (context != null && adModule != null && adRequest != null && adUnit != null) {
            final db requirements = e();
            if (b(context, requirements)) {
                final Bundle bundle = c(context, adModule, adRequest, adUnit);
                if (bundle != null) {
                    // Unlike the cn path, the ac path also needs ab.a to produce an AdCreative
                    // from the unit; a null creative gives a null result.
                    final AdCreative creative = ab.a(adUnit);
                    if (creative != null) {
                        ad = a(context, adModule, adRequest, creative, bundle);
                    }
                }
            }
        }
        return ad;
    }

    /**
     * Returns false rather than throwing when the context, requirements or validator is null, so a
     * subclass returning null from a() disables the cn path.
     */
    protected boolean a(final Context context, final db requirements) {
        if (context != null && requirements != null) {
            final cx validator = a();
            if (validator != null) {
                return validator.a(context, requirements);
            }
        }
        return false;
    }

    protected boolean b(final Context context, final db requirements) {
        if (context != null && requirements != null) {
            final cx validator = b();
            if (validator != null) {
                return validator.a(context, requirements);
            }
        }
        return false;
    }

    /**
     * a() and b() both fall back to c(), so overriding c() changes the validator for both paths at
     * once, while overriding either one affects a single path.
     */
    protected cx a() {
        return c();
    }

    protected cx b() {
        return c();
    }

    protected cx c() {
        return new cw();
    }

    /**
     * Requirements for the cn path include activities from j(); e() passes an empty activity list
     * instead, so the ac path supplies no activities to check.
     */
    protected db d() {
        final String name = f();
        final List<cu> components = g();
        final List<String> packages = h();
        final List<String> classes = i();
        final List<ActivityInfo> activities = j();
        return new db(name, components, packages, classes, activities);
    }

    protected db e() {
        final String name = f();
        final List<cu> components = k();
        final List<String> packages = l();
        final List<String> classes = m();
        return new db(name, components, packages, classes, Collections.<ActivityInfo>emptyList());
    }

    /**
     * Package and class lists default to n() and o() for both paths, so the two db objects share
     * them unless a subclass overrides h, i, l or m.
     */
    protected List<String> h() {
        return n();
    }

    protected List<String> i() {
        return o();
    }

    protected List<String> l() {
        return n();
    }

    protected List<String> m() {
        return o();
    }

    protected abstract List<cu> g();

    protected abstract List<ActivityInfo> j();

    protected abstract List<cu> k();

    protected abstract List<String> n();

    protected abstract List<String> o();

    protected Bundle b(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        return d(context, adModule, adRequest, adUnit);
    }

    protected Bundle c(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        return d(context, adModule, adRequest, adUnit);
    }

    /**
     * Both bundle hooks end here by default, taking the bundle from il.e(context) and ignoring the
     * other three arguments.
     */
    protected Bundle d(final Context context, final FlurryAdModule adModule, final m adRequest, final AdUnit adUnit) {
        return il.e(context);
    }

    protected abstract ac a(Context context, FlurryAdModule adModule, m adRequest, AdCreative adCreative, Bundle adBundle);

    protected abstract cn a(Context context, FlurryAdModule adModule, m adRequest, AdUnit adUnit, Bundle adBundle);

    protected abstract String f();
}
