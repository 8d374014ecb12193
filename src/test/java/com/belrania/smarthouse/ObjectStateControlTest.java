package com.belrania.smarthouse;

import static com.belrania.smarthouse.StandIn.idleUntil;
import static com.belrania.smarthouse.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.belrania.smarthouse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectStateControlTest {

    @Test
    public void listsTheObjectsAndTheirToggleSwitchesThemOnTheServer() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Lampe", "typeObjet", "Lumiere");
            server.post("idRequest", "3", "nomObjet", "Detecteur", "typeObjet", "Incendie");
            server.post("idRequest", "4", "idObjet", "2", "etatObjet", "1");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.objects_recycler_view);
            idleUntil(() -> list.getChildCount() == 2);

            View lamp = list.getChildAt(0);
            assertEquals("Lampe", text(lamp, R.id.object_name));
            assertEquals("Lumiere", text(lamp, R.id.object_type));
            ToggleButton lampState = lamp.findViewById(R.id.objectState);
            assertFalse(lampState.isChecked());
            assertTrue(((ToggleButton) list.getChildAt(1).findViewById(R.id.objectState)).isChecked());

            lampState.performClick();
            idleUntil(() -> server.get("php/get_all_objects.php").contains("\"NomObjet\":\"Lampe\",\"TypeObjet\":\"Lumiere\",\"EtatObjet\":\"1\""));
            list.getAdapter().notifyDataSetChanged();
            idleUntil(() -> !list.isLayoutRequested());
            lampState = list.getChildAt(0).findViewById(R.id.objectState);
            assertTrue("a rebound row keeps the state it was switched to", lampState.isChecked());
            lampState.performClick();
            idleUntil(() -> server.get("php/get_all_objects.php").contains("\"NomObjet\":\"Lampe\",\"TypeObjet\":\"Lumiere\",\"EtatObjet\":\"0\""));
            String history = server.get("php/get_history.php");
            assertTrue(history, history.contains("\"IdLog\":\"2\",\"IdObjet\":\"1\""));
            assertTrue(history, history.contains("\"IdLog\":\"3\",\"IdObjet\":\"1\""));
        }
    }

    @Test
    public void aToggleThatTheServerDoesNotTakeFlipsBack() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Lampe", "typeObjet", "Lumiere");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.objects_recycler_view);
            idleUntil(() -> list.getChildCount() == 1);
            server.close();
            ((ToggleButton) list.getChildAt(0).findViewById(R.id.objectState)).performClick();
            idleUntil(() -> !((ToggleButton) list.getChildAt(0).findViewById(R.id.objectState)).isChecked());
        }
    }

    @Test
    public void showsNoInternetWhenTheServerCannotBeReached() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noInternet = activity.findViewById(R.id.noInternet);
        idleUntil(() -> noInternet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyObjects).getVisibility());
    }

    @Test
    public void showsEmptyObjectsWhenTheServerHoldsNone() throws Exception {
        try (StandIn server = StandIn.start()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View emptyObjects = activity.findViewById(R.id.emptyObjects);
            idleUntil(() -> emptyObjects.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.noInternet).getVisibility());
        }
    }
}
