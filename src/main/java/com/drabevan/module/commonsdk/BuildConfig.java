/*
 * Build constants of the commonsdk module: DEBUG seeds LMOpenSDK.debug and the repository
 * builder's debug flag until init reads IS_DEBUG.
 */
package com.drabevan.module.commonsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
