// Stand-in for the Twitter kit (not served, no service here): a request's result.
package com.twitter.sdk.android.core;

public class Result<T> {
}
