/*
 * Checks the service proxy that asInterface returns, from the caller's side. BrowserService is a
 * Binder that reads each transaction in the order the proxy must write it, notes it as one line
 * and writes a fixed answer. A wrong argument order, presence flag or reply read therefore shows
 * up as a wrong note or result. A second test checks that asInterface gives back a local stub
 * itself, and null for a null binder.
 */
package customtabs.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsServiceTest {
    /**
     * Plays the browser's service: notes each call with its arguments as read in order, and
     * answers code 8 with 42, code 11 with false and the others with true.
     */
    private static class BrowserService extends Binder {
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the last callback binder read. It is null when the caller passed none, which makes
         * code 3 answer with an exception.
         */
        IBinder callback;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The transaction fails unless the proxy wrote the service descriptor as its token.
            data.enforceInterface(CustomTabsService.DESCRIPTOR);
            // Code 2 carries only the long flags. Every other code starts with the session's
            // callback binder.
            String call = code == 2 ? "warmup " + data.readLong() : String.valueOf(code);
            if (code != 2)
                callback = data.readStrongBinder();
            // Then codes 7 and 11 carry a Uri behind a flag, code 8 a String, and codes 8, 10 and
            // 11 a Bundle shown as its "k". For example, postMessage with "hello" notes "8 hello
            // v".
            if (code == 7 || code == 11)
                call += " " + (data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
            if (code == 8)
                call += " " + data.readString();
            if (code == 8 || code == 10 || code == 11)
                call += " " + (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data).getString("k") : null);
            calls.add(call);
            // A newSession without a callback gets an exception in place of a result, which the
            // proxy must rethrow.
            if (code == 3 && callback == null) {
                reply.writeException(new SecurityException("no callback"));
                return true;
            }
            reply.writeNoException();
            // Code 8 answers 42, and code 11 answers 0, which the proxy reads as false; all others
            // answer 1, read as true.
            reply.writeInt(code == 8 ? 42 : code == 11 ? 0 : 1);
            return true;
        }
    }

    @Test
    public void theProxySendsEachCallToTheServiceAndReadsItsAnswer() throws Exception {
        BrowserService browser = new BrowserService();
        // A plain Binder has no attached local interface, so asInterface must wrap it in a proxy.
        CustomTabsService service = CustomTabsService.CustomTabsServiceStub.asInterface(browser);
        CustomTabsCallback callback = new CustomTabsCallbackTest.Recorder();
        Bundle extras = new Bundle();
        extras.putString("k", "v");

        assertTrue(service.warmup(5L));
        assertTrue(service.newSession(callback));
        assertTrue(service.mayLaunchUrl(callback, Uri.parse("https://example.com/a")));
        // The null Uri and Bundle go out as 0 flags, giving "11 null null".
        assertFalse(service.mayLaunchUrlWithExtras(callback, null, null));
        assertEquals(42, service.postMessage(callback, "hello", extras));
        assertTrue(service.updateVisuals(callback, extras));

        assertEquals(Arrays.asList("warmup 5", "3", "7 https://example.com/a", "11 null null", "8 hello v", "10 v"), browser.calls);
        // Within one process, the binder the proxy wrote is read back as the same object.
        assertSame(callback.asBinder(), browser.callback);
        assertSame(browser, service.asBinder());
        try {
            // The null callback leaves browser.callback null, so the SecurityException written by
            // code 3 must reach this call.
            service.newSession(null);
            fail("the service's exception must reach the caller");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void asInterfaceGivesTheLocalServiceItselfAndNullForNull() {
        CustomTabsService local = new CustomTabsService.CustomTabsServiceStub() {
            public IBinder asBinder() {
                return this;
            }

            public boolean mayLaunchUrlWithExtras(CustomTabsCallback callback, Uri uri, Bundle b) {
                return true;
            }

            public boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri) {
                return true;
            }

            public boolean newSession(CustomTabsCallback callback) {
                return true;
            }

            public int postMessage(CustomTabsCallback callback, String message, Bundle b) {
                return 42;
            }

            public boolean updateVisuals(CustomTabsCallback callback, Bundle b) {
                return true;
            }

            public boolean warmup(long flags) {
                return true;
            }
        };
        // Here asInterface must find the local interface and return the object itself, with no
        // proxy.
        assertSame(local, CustomTabsService.CustomTabsServiceStub.asInterface(local.asBinder()));
        assertNull(CustomTabsService.CustomTabsServiceStub.asInterface(null));
    }
}
