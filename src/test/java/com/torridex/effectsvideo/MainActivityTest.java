package com.torridex.effectsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bothPermissionsGrantedWireTheCameraScreen() {
        MainActivity activity = AppRun.launchMain().get();
        assertTrue(activity.findViewById(R.id.recordButton).hasOnClickListeners());
        assertEquals(View.GONE, activity.findViewById(R.id.optionsPanel).getVisibility());
    }
}
