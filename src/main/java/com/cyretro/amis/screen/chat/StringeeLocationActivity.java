/*
 * Takes the newest last-known fix across the enabled location providers and shows it as "latitude,
 * longitude". Send is enabled only when a fix was found, and it returns the fix through setResult
 * before finishing.
 */
package com.cyretro.amis.screen.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.BaseActivity;
import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * Picks the place to send in a chat: the device's last known position. Send returns it as the
 * "latitude" and "longitude" extras; with no position known, nothing can be sent.
 */
public class StringeeLocationActivity extends BaseActivity {
    private Location location;

    @Override
    public int getLayout() {
        return R.layout.activity_stringee_location;
    }

    @Override
    public void onCreateData() {
    }

    /**
     * Without location permission, getLastKnownLocation throws a SecurityException; the catch
     * passes it to handleException, and the text and Send handler are then never set.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Null fixes are skipped, and among the rest the one with the latest getTime wins;
            // e.g. gps at time 100 and network at 250 gives the network fix.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            TextView tvLocation = findViewById(R.id.tvLocation);
            if (location == null) {
                tvLocation.setText(R.string.location_unknown);
            } else {
                tvLocation.setText(location.getLatitude() + ", " + location.getLongitude());
            }
            findViewById(R.id.ivBack).setOnClickListener(v -> finish());
            // A disabled button takes no clicks, so the handler below only runs with a non-null
            // location.
            findViewById(R.id.btnSendLocation).setEnabled(location != null);
            findViewById(R.id.btnSendLocation).setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("latitude", location.getLatitude());
                data.putExtra("longitude", location.getLongitude());
                setResult(RESULT_OK, data);
                finish();
            });
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void initView() {
    }
}
