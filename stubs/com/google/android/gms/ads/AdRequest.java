// Stand-in for Google Mobile Ads (see README): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {
}
