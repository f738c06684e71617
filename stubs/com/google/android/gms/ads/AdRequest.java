/*
 * Stand-in for Google Play services' ads AdRequest: only what GameActivity calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
