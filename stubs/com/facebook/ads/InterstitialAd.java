// Stand-in for the ad SDK's interstitial ad, which no registry serves. PictureActivity only
// declares a field of this type and never creates one, so the class is empty.
package com.facebook.ads;

public class InterstitialAd {
}
