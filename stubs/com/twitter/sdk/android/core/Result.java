// Stand-in for the Twitter kit (com.twitter.sdk.android:twitter-core, not served): see TwitterCore.
package com.twitter.sdk.android.core;

public class Result<T> {

    public T data;
}
