package com.belrania.smarthouse;

import static android.os.Looper.getMainLooper;
import static com.belrania.smarthouse.StandIn.idleUntil;
import static com.belrania.smarthouse.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import com.belrania.smarthouse.activities.MainActivity;
import com.belrania.smarthouse.dialogs.AddNewObjectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ObjectsSettingsTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private RecyclerView openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_objects_settings);
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.objects_recycler_view);
    }

    @Test
    public void editThenOkRenamesTheObjectAndAnEmptyNameKeepsTheOldOne() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Lampe", "typeObjet", "Lumiere");
            RecyclerView list = openSettings();
            idleUntil(() -> list.getChildCount() == 1);
            View row = list.getChildAt(0);
            ViewSwitcher switcher = row.findViewById(R.id.switcher_object);
            EditText name = row.findViewById(R.id.edit_text_name);

            row.findViewById(R.id.modify_object).performClick();
            assertEquals(name, switcher.getCurrentView());
            name.setText("Cuisine");
            row.findViewById(R.id.modify_object).performClick();
            assertEquals("Cuisine", text(row, R.id.text_view_name));
            idleUntil(() -> server.get("php/get_all_objects.php").contains("\"NomObjet\":\"Cuisine\""));

            row.findViewById(R.id.modify_object).performClick();
            name.setText("");
            row.findViewById(R.id.modify_object).performClick();
            assertEquals(row.findViewById(R.id.text_view_name), switcher.getCurrentView());
            assertEquals("Cuisine", text(row, R.id.text_view_name));
        }
    }

    @Test
    public void deleteAsksThenRemovesTheObjectAndShowsEmptyObjectsAfterTheLast() throws Exception {
        try (StandIn server = StandIn.start()) {
            server.post("idRequest", "3", "nomObjet", "Lampe", "typeObjet", "Lumiere");
            server.post("idRequest", "3", "nomObjet", "Camera", "typeObjet", "Camera");
            RecyclerView list = openSettings();
            idleUntil(() -> list.getChildCount() == 2);

            list.getChildAt(0).findViewById(R.id.modify_object).performClick();
            list.getChildAt(0).findViewById(R.id.delete_object).performClick();
            confirm();
            idleUntil(() -> list.getChildCount() == 1 && !server.get("php/get_all_objects.php").contains("Lampe"));
            View camera = list.getChildAt(0);
            assertEquals("Camera", text(camera, R.id.text_view_name));
            assertEquals("a rebound row shows the name, not an editor that its button no longer closes",
                    camera.findViewById(R.id.text_view_name), ((ViewSwitcher) camera.findViewById(R.id.switcher_object)).getCurrentView());
            assertEquals(View.GONE, activity.findViewById(R.id.emptyObjects).getVisibility());

            list.getChildAt(0).findViewById(R.id.delete_object).performClick();
            confirm();
            idleUntil(() -> !server.get("php/get_all_objects.php").contains("objects"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyObjects).getVisibility());
        }
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theFloatingButtonAddsAnObjectAndTheReloadedScreenListsIt() throws Exception {
        try (StandIn server = StandIn.start()) {
            openSettings();
            idleUntil(() -> activity.findViewById(R.id.emptyObjects).getVisibility() == View.VISIBLE);
            AlertDialog alert = addWithTheFloatingButton("Detecteur", 2);

            RecyclerView list = activity.findViewById(R.id.objects_recycler_view);
            idleUntil(() -> list.getChildCount() == 1);
            assertEquals("Detecteur", text(list.getChildAt(0), R.id.text_view_name));
            assertEquals("Incendie", text(list.getChildAt(0), R.id.object_type));
            assertEquals("Paramètres des objets", activity.getSupportActionBar().getTitle());
            assertFalse(alert.isShowing());
            assertTrue(server.get("php/get_all_objects.php").contains("\"NomObjet\":\"Detecteur\",\"TypeObjet\":\"Incendie\",\"EtatObjet\":\"0\""));
        }
    }

    @Test
    public void anAddThatTheServerDoesNotTakeIsToldToTheUser() throws Exception {
        try (StandIn server = StandIn.start()) {
            openSettings();
            idleUntil(() -> activity.findViewById(R.id.emptyObjects).getVisibility() == View.VISIBLE);
            server.close();
            addWithTheFloatingButton("Detecteur", 2);
            idleUntil(() -> "Serveur injoignable".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
    }

    /** Fills the floating button's dialog with the name and the type at this place, then taps Add. */
    private AlertDialog addWithTheFloatingButton(String name, int type) {
        activity.findViewById(R.id.addNewObject).performClick();
        shadowOf(getMainLooper()).idle();
        AddNewObjectDialog dialog = (AddNewObjectDialog) activity.getSupportFragmentManager().findFragmentByTag("AddNewObject");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.name_edit_text)).setText(name);
        ((Spinner) alert.findViewById(R.id.spinnerObjectType)).setSelection(type);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return alert;
    }

    @Test
    public void anUnreachableServerShowsNoInternetAndHidesTheFloatingButton() throws Exception {
        openSettings();
        idleUntil(() -> activity.findViewById(R.id.noInternet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.addNewObject).getVisibility());
    }
}
