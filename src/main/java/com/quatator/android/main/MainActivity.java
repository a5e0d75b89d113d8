package com.quatator.android.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quatator.android.Global_oj;
import com.quatator.android.R;
import com.quatator.android.frag_browser.clint_interface;
import com.quatator.android.frag_browser.frag_browser;
import com.quatator.android.frag_downloaded.frag_downloaded;
import com.quatator.android.frag_link.frag_link;
import com.quatator.android.frag_story.frag_story;

/**
 * The launcher: one fragment container and a row of four buttons that switch between the link,
 * stories, browser and downloads screens. A link shared into the app goes to the link screen.
 */
public class MainActivity extends AppCompatActivity {
    private clint_interface clint_interface;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download manager and the ads need this activity before any screen is made.
        Global_oj.CreateGlobalOj(this);
        Global_oj.ads(0);
        setContentView(R.layout.activity_main);
        int[] buttons = {R.id.btn_link, R.id.btn_story, R.id.btn_browser, R.id.btn_downloaded};
        for (int i = 0; i < buttons.length; i++) {
            final int screen = i;
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(screen);
                }
            });
        }
        show(0);
        if (savedInstanceState == null) {
            handle_shared(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle_shared(intent);
    }

    private void handle_shared(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            show(0);
            final frag_link link_screen = (frag_link) current;
            final String link = intent.getStringExtra(Intent.EXTRA_TEXT);
            // posted so that it runs once the link screen has its views
            findViewById(R.id.container).post(new Runnable() {
                @Override
                public void run() {
                    link_screen.start_download(0, link);
                }
            });
        }
    }

    /**
     * Replaces the shown screen with a new screen i (0 link, 1 stories, 2 browser, 3 downloads),
     * so only the shown one is resumed and registered with the activity and the download manager.
     */
    private void show(int i) {
        current = i == 0 ? new frag_link() : i == 1 ? new frag_story() : i == 2 ? new frag_browser() : new frag_downloaded();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, current).commit();
    }

    public void setClint_interface(clint_interface clint_interface) {
        this.clint_interface = clint_interface;
    }

    @Override
    public void onBackPressed() {
        if (clint_interface != null && clint_interface.onBackpress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks the user to rate the app; rating opens the app's store page and is remembered so that
     * ads() asks no more.
     */
    public void show_rate() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    getSharedPreferences("get_data", Context.MODE_PRIVATE).edit().putBoolean("rate_app", true).commit();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
