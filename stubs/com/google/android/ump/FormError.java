/*
 * Stand-in for the User Messaging Platform, which is not rebuilt here: only the members that the
 * app calls. Consent is never required, and ads may always be requested.
 */
package com.google.android.ump;

public class FormError {
}
