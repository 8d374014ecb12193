package com.belrania.smarthouse;

import static com.belrania.smarthouse.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.belrania.smarthouse.activities.MainActivity;
import com.belrania.smarthouse.notificationService.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class);

    @Before
    public void backgroundDataOn() {
        backgroundData(true);
    }

    private void backgroundData(boolean on) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(on);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void destroyReleasesTheWakeLock() {
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Starts the service once, lets the reply reach it only after more than two seconds, waits until
     * it stops itself, and destroys it as the system would.
     */
    private List<Notification> runOnce() throws InterruptedException {
        NotificationService started = service.create().startCommand(0, 1).get();
        Thread.sleep(2500);
        idleUntil(() -> shadowOf(started).isStoppedBySelf());
        destroyReleasesTheWakeLock();
        return posted();
    }

    @Test
    public void postsAlerteThatOpensMainActivityWhenAFireSensorIsOn() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Cuisine", "typeObjet", "Incendie");
            server.post("idRequest", "4", "idObjet", "1", "etatObjet", "1");
            List<Notification> posted = runOnce();
            assertEquals(1, posted.size());
            assertEquals("Alerte!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void postsNothingWhenNoAlarmOrFireSensorIsOn() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Entree", "typeObjet", "Alarme");
            server.post("idRequest", "3", "nomObjet", "Salon", "typeObjet", "Lumiere");
            server.post("idRequest", "4", "idObjet", "2", "etatObjet", "1");
            assertTrue(runOnce().isEmpty());
        }
    }

    @Test
    public void stopsWithoutPollingWhenBackgroundDataIsOffHowEverOftenItStarts() throws Exception {
        backgroundData(false);
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Entree", "typeObjet", "Alarme");
            server.post("idRequest", "4", "idObjet", "1", "etatObjet", "1");
            NotificationService started = service.create().startCommand(0, 1).get();
            PowerManager.WakeLock firstLock = ShadowPowerManager.getLatestWakeLock();
            service.startCommand(0, 2);
            assertTrue(shadowOf(started).isStoppedBySelf());
            long pollTime = System.currentTimeMillis() + 3000;
            idleUntil(() -> System.currentTimeMillis() > pollTime);
            assertTrue(posted().isEmpty());
            destroyReleasesTheWakeLock();
            assertFalse("a second start takes no lock that destroy leaves held", firstLock.isHeld());
        }
    }
}
