// Stand-in for the AdMob mediation adapter (not served): only its class names the network extras
// bundle of an AdRequest (e.g. the "npa" flag).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
