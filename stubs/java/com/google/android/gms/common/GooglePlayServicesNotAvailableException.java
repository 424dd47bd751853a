/* STAND-IN for Google Play services (not served here): the exception the ad-id call may throw. */
package com.google.android.gms.common;

/**
 * Unlike Play services, carries no error code.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
