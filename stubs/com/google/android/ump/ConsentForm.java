/*
 * Stand-in for the User Messaging Platform, which is not rebuilt here: only the members that the
 * app calls. Consent is never required, and ads may always be requested.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /**
         * formError is null when the form closed without an error, or was not needed.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
