/*
 * Carries one response onto the checker's f; when run, it acts only while the checker's i still
 * contains callback b.
 */
package com.unity3d.plugin.downloader.license;

import android.util.Log;

final class g implements Runnable {
	final e d_3;
	final int a;
	final String b;
	final String c;

	g(e owner, int responseCode, String signedData, String signature) {
		super();
		this.d_3 = owner;
		this.a = responseCode;
		this.b = signedData;
		this.c = signature;
	}

	@Override
	public final void run() {
		Log.i("LicenseChecker", "Received response.");
		// Otherwise nothing happens: the response is dropped and c stays scheduled.
		if (d_3.a.i.contains(d_3.b)) {
			Log.i("LicenseChecker", "Clearing timeout.");
			d_3.a.f.removeCallbacks(d_3.c);
			d_3.b
					.a(d_3.a.c, a, b, c);
			d.access$6700(d_3.a, d_3.b);
		}

	}

}
