// Stand-in for AdMob's own mediation adapter: it names whom a request's extras are for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
