// Stand-in for the older Google consent SDK (not served): the user's ad consent.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
