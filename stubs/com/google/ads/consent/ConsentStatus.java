// Stands in for the ad consent library's consent state.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, PERSONALIZED
}
