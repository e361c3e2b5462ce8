/*
 * A settings screen whose buttons go back, share a store link to the app as plain text, or open
 * one of three message dialogs: rating (id 1), feedback by email (id 2) and about (id 3). onCreate
 * sets the layout and then calls setupListeners, which finds each button and attaches its handler.
 * onCreateDialog builds the matching dialog the first time its id is shown, and onDestroy drops
 * the button references.
 */
package com.torridex.effectsvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ui.MessageDialog;

public class SettingsActivity extends Activity {
    private Button backButton = null;
    private View shareButton = null, rateButton = null, feedbackButton = null, aboutButton = null;

    /**
     * Must run after setContentView, because every findViewById here needs the settings layout.
     */
    private void setupListeners() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String subject = getResources().getString(R.string.app_name);
                // The market URL is built from this app's package name, so it points at this app's
                // store page. The same form is used by the rate dialog.
                String url = "market://details?id=" + getPackageName();
                // The recommend_friend string is formatted with two arguments: the app name, then
                // the URL.
                String shareBody = getResources().getString(R.string.recommend_friend, subject, url);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_label)));
            }
        });
        rateButton = findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ids 1 to 3 used by these buttons must match the cases in onCreateDialog.
                showDialog(1);
            }
        });
        feedbackButton = findViewById(R.id.btn_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(2);
            }
        });
        aboutButton = findViewById(R.id.btn_about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(3);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setupListeners();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Each case fills in builder. An id with no case leaves it null, so the method returns
        // null.
        MessageDialog.Builder builder = null;
        Dialog d = null;
        switch (id) {
            case 1:
                builder = new MessageDialog.Builder(this)
                        .setMessage(R.string.dialog_rate)
                        .setStyle(2)
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_rate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int i) {
                                // startActivity throws ActivityNotFoundException when no app can
                                // open the market URL. The catch keeps that from closing the
                                // screen.
                                try {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(myIntent);
                                } catch (Exception ignore) {
                                }
                            }
                        });
                break;
            case 2:
                builder = new MessageDialog.Builder(this)
                        .setMessage(R.string.dialog_feedback)
                        .setStyle(2)
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_email, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int i) {
                                // ACTION_SENDTO with a mailto URI goes only to email apps. A
                                // device without one throws, and the catch swallows that.
                                try {
                                    Uri mailto = Uri.parse("mailto:feedback@example.com");
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, mailto);
                                    startActivity(emailIntent);
                                } catch (Exception ignore) {
                                }
                            }
                        });
                break;
            case 3:
                String appName = getString(R.string.app_name);
                // The aboutMsg string takes three format arguments, in order: the app name, a
                // version string and a contact address.
                String message = String.format(getString(R.string.aboutMsg), appName, "2.3.60", "feedback@example.com");
                builder = new MessageDialog.Builder(this)
                .setMessageText(message)
                .setStyle(0)
                        .setNegativeButton(R.string.button_close, null);
                 break;
        }
        // Only a filled builder is turned into a dialog, so an unknown id yields null.
        if (builder != null)
            d = builder.create();
        return d;
    }

    @Override
    protected void onDestroy() {
        // Drops the view references before super.onDestroy, so the listeners' views are no longer
        // held by fields.
        aboutButton = null;
        feedbackButton = null;
        rateButton = null;
        shareButton = null;
        backButton = null;
        super.onDestroy();
    }
}
