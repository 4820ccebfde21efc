// Stand-in for the AppsFlyer SDK's conversion listener (not served): see AppsFlyerLib, which
// has no conversion data to report.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
