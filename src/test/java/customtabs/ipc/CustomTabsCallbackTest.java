/*
 * Checks that the callback stub turns raw binder transactions into calls on its own methods.
 * Recorder notes each call as one text line. send writes a transaction's arguments in the order
 * the browser writes them. Each test compares the noted lines and the reply against fixed values.
 * The first test sends every code from 2 to 12, code 6 twice, and reads back the Bundle that
 * onCustomCommand returns. The second checks that the descriptor query is answered without
 * reaching any callback method.
 */
package customtabs.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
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
public class CustomTabsCallbackTest {
    /**
     * A caller's callback that notes each call with its arguments; a Bundle shows as its "k".
     */
    static class Recorder extends CustomTabsCallback.CustomTabsCallbackStub {
        /**
         * Lines are kept in call order, and the tests compare the whole list, so the order of the
         * sends matters.
         */
        final List<String> calls = new ArrayList<>();

        private void note(Object... args) {
            StringBuilder call = new StringBuilder();
            // Arguments are joined by single spaces, and a null prints as "null", so note("extra",
            // "name", null) gives "extra name null".
            for (Object arg : args)
                call.append(call.length() == 0 ? "" : " ").append(arg instanceof Bundle ? ((Bundle) arg).getString("k") : arg);
            calls.add(call.toString());
        }

        public void onNavigationEvent(int navigationEvent, Bundle b) { note("navigation", navigationEvent, b); }
        public void onExtraCallback(String callbackName, Bundle b) { note("extra", callbackName, b); }
        public void onMessageChannelReady(Bundle b) { note("channelReady", b); }
        public void onPostMessage(String message, Bundle b) { note("postMessage", message, b); }
        public void onRelationshipValidation(int relation, Uri uri, boolean result, Bundle extras) { note("relation", relation, uri, result, extras); }
        public void onSizeChanged(int toolbarSide, int height, Bundle b) { note("size", toolbarSide, height, b); }
        public void onTaskEvent(Bundle b) { note("task", b); }
        public void onLayoutChanged(int side, int left, int top, int right, int bottom, Bundle b) { note("layout", side, left, top, right, bottom, b); }
        public void onActivityResized(Bundle b) { note("resized", b); }
        public void onWarmupCompleted(Bundle b) { note("warmup", b); }

        /**
         * This is the only callback with a return value, and the stub writes it into the reply;
         * the first test reads "answer to cmd" back from it.
         */
        public Bundle onCustomCommand(String message, Bundle b) {
            note("custom", message, b);
            Bundle answer = new Bundle();
            answer.putString("k", "answer to " + message);
            return answer;
        }
    }

    private static Bundle bundle(String value) {
        Bundle b = new Bundle();
        b.putString("k", value);
        return b;
    }

    /**
     * Sends one callback transaction as the browser writes it: the token, then each argument; a
     * Bundle or Uri behind its presence flag.
     */
    private static Parcel send(IBinder callback, int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CustomTabsCallback.DESCRIPTOR);
        // Only Integer, String, null and Parcelable arguments are handled. A boolean must be
        // passed as the int 1 or 0, and a Boolean would fail the Parcelable cast.
        for (Object arg : args) {
            if (arg instanceof Integer)
                data.writeInt((Integer) arg);
            else if (arg instanceof String)
                data.writeString((String) arg);
            else if (arg == null)
                data.writeInt(0);
            else {
                data.writeInt(1);
                ((android.os.Parcelable) arg).writeToParcel(data, 0);
            }
        }
        // transact returns true only if the stub recognised the code.
        assertTrue(callback.transact(code, data, reply, 0));
        data.recycle();
        // The reply is rewound so the caller reads it from its start.
        reply.setDataPosition(0);
        return reply;
    }

    @Test
    public void theStubDispatchesEachCallbackCodeToItsMethod() throws Exception {
        Recorder callback = new Recorder();
        send(callback, 2, 5, bundle("a"));
        send(callback, 3, "name", null);
        send(callback, 4, bundle("b"));
        send(callback, 5, "message", bundle("c"));
        send(callback, 6, 1, Uri.parse("https://example.com"), 1, null);
        send(callback, 6, 2, null, 0, bundle("d"));
        Parcel reply = send(callback, 7, "cmd", bundle("e"));
        send(callback, 8, 1, 300, null);
        send(callback, 9, bundle("f"));
        send(callback, 10, 2, 10, 20, 30, 40, bundle("g"));
        // The cast makes the varargs array hold one null; a bare null would pass a null array, and
        // send's loop would throw.
        send(callback, 11, (Object) null);
        send(callback, 12, bundle("h"));

        assertEquals(Arrays.asList("navigation 5 a", "extra name null", "channelReady b", "postMessage message c",
                "relation 1 https://example.com true null", "relation 2 null false d", "custom cmd e", "size 1 300 null",
                "task f", "layout 2 10 20 30 40 g", "resized null", "warmup h"), callback.calls);
        // readException throws if the stub wrote an exception. After it come the presence flag 1
        // and the returned Bundle.
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals("answer to cmd", Bundle.CREATOR.createFromParcel(reply).getString("k"));
    }

    @Test
    public void theStubAnswersTheDescriptorQueryWithoutACallback() throws Exception {
        Recorder callback = new Recorder();
        Parcel reply = Parcel.obtain();
        // An empty data parcel is enough, since this query carries no arguments.
        assertTrue(callback.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        assertEquals("android.support.customtabs.ICustomTabsCallback", reply.readString());
        assertTrue(callback.calls.isEmpty());
    }
}
