package com.belrania.smarthouse.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.belrania.smarthouse.R;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.fragments.HistoryFragment;
import com.belrania.smarthouse.fragments.ObjectStateControlFragment;
import com.belrania.smarthouse.fragments.ObjectsSettingsFragment;
import com.belrania.smarthouse.notificationService.NotificationService;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showScreen(new ObjectStateControlFragment(), R.string.title_object_state_control);
        }
        scheduleNotificationService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_object_state_control:
                showScreen(new ObjectStateControlFragment(), R.string.title_object_state_control);
                return true;
            case R.id.action_objects_settings:
                showScreen(new ObjectsSettingsFragment(), R.string.title_objects_settings);
                return true;
            case R.id.action_history:
                showScreen(new HistoryFragment(), R.string.title_history);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showScreen(Fragment fragment, int titleId) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(getString(titleId));
    }

    // polls the objects every Constants.INTERVAL minutes for an alarm or fire sensor that is on
    private void scheduleNotificationService() {
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long interval = Constants.INTERVAL * 60 * 1000L;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
    }
}
