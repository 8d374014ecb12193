package com.belrania.smarthouse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.belrania.smarthouse.activities.MainActivity;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.fragments.HistoryFragment;
import com.belrania.smarthouse.fragments.ObjectStateControlFragment;
import com.belrania.smarthouse.fragments.ObjectsSettingsFragment;
import com.belrania.smarthouse.notificationService.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheObjectStatesAndItsMenuOpensEachScreenWithItsTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertScreen(activity, ObjectStateControlFragment.class, "Contrôle des objets");

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_objects_settings));
        assertScreen(activity, ObjectsSettingsFragment.class, "Paramètres des objets");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_history));
        assertScreen(activity, HistoryFragment.class, "Historique");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_object_state_control));
        assertScreen(activity, ObjectStateControlFragment.class, "Contrôle des objets");
    }

    @Test
    public void schedulesTheNotificationServiceEveryInterval() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(Constants.INTERVAL * 60 * 1000L, alarm.getIntervalMs());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isServiceIntent());
        assertEquals(NotificationService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    private static void assertScreen(MainActivity activity, Class<? extends Fragment> screen, String title) {
        shadowOf(getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(screen, shown.getClass());
        assertEquals(title, activity.getSupportActionBar().getTitle());
    }
}
