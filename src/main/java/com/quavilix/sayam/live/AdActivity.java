/*
 * Shows one text item handed over by the screen that starts it. It warns with a toast when no
 * network is active, then fills a title view and a body view from the intent's "t" and "s" string
 * extras.
 */
package com.quavilix.sayam.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

public class AdActivity extends AppCompatActivity {

    TextView titleView ;
    TextView contentView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        //network check
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The warning only informs the user. Setup continues either way, because both texts come
        // from the intent rather than from the network.
        if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
            Toast.makeText(this, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
        }

        titleView = findViewById(R.id.title_AdAct);
        contentView = findViewById(R.id.content_AdAct);

        titleView.setText(getIntent().getStringExtra("t"));
        contentView.setText(getIntent().getStringExtra("s"));
    }
}
