/*
 * Stand-in for Google Play services' banner AdView: GameActivity only declares a field of this type.
 */
package com.google.android.gms.ads;

public class AdView {
}
