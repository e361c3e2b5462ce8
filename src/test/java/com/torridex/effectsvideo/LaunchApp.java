package com.torridex.effectsvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app under Robolectric as the launcher does and prints the main
 * screen's visible views. Not one of the tests (its name keeps it out of "mvn test").
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() {
        MainActivity activity = AppRun.launchMain().get();
        System.out.println("Main screen of " + activity.getString(R.string.app_name) + ", visible views:");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (!view.isShown())
            return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
