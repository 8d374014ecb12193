package com.belrania.smarthouse;

import static android.os.Looper.getMainLooper;
import static com.belrania.smarthouse.StandIn.idleUntil;
import static com.belrania.smarthouse.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrania.smarthouse.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void listsEachStateChangeWithObjectDateAndState() throws Exception {
        try (StandIn server = StandIn.start()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(activity).clickMenuItem(R.id.action_history);
            idleUntil(() -> activity.findViewById(R.id.emptyObjects).getVisibility() == View.VISIBLE);

            server.post("idRequest", "3", "nomObjet", "Lampe", "typeObjet", "Lumiere");
            server.post("idRequest", "4", "idObjet", "1", "etatObjet", "1");
            server.post("idRequest", "4", "idObjet", "1", "etatObjet", "0");
            shadowOf(activity).clickMenuItem(R.id.action_history);
            shadowOf(getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.objects_recycler_view);
            idleUntil(() -> list.getChildCount() == 2);
            assertEquals("1", text(list.getChildAt(0), R.id.object_id));
            assertTrue(text(list.getChildAt(0), R.id.log_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertEquals("ON", text(list.getChildAt(0), R.id.log_object_state));
            assertEquals("OFF", text(list.getChildAt(1), R.id.log_object_state));
        }
    }
}
