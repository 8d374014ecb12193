/*
 * Lets the user register a new object by name and type, then posts it to the server's object CRUD
 * endpoint. The content view is inflated in onAttach, which runs before onCreateDialog, so the
 * builder can place it in the alert. onStart then takes over the positive button. A click reads
 * the text field and the spinner and queues a POST form request on the shared Volley queue. It
 * then swaps the container for a fresh ObjectsSettingsFragment, retitles the action bar and closes
 * the dialog; only a failed request is reported, with a toast.
 */
package com.belrania.smarthouse.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.smarthouse.R;
import com.belrania.smarthouse.activities.MainActivity;
import com.belrania.smarthouse.adapters.ObjectsSettingsAdapter;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.fragments.ObjectsSettingsFragment;
import com.belrania.smarthouse.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddNewObjectDialog extends DialogFragment {

    /**
     * Content view built in onAttach and handed to the builder in onCreateDialog, so it must exist
     * before the dialog is created.
     */
    View view;
    EditText objectName;
    Spinner spinnerObjectType;
    /**
     * Full endpoint address: the configured server base followed by the object CRUD script path.
     */
    private String url = Constants.SERVER_URL + Constants.CRUD_OBJECTS;
    ArrayList<String> objects;
    ObjectsSettingsAdapter objectsSettingsAdapter;

    public static final AddNewObjectDialog newInstance(ObjectsSettingsAdapter objectsSettingsAdapter) {
        AddNewObjectDialog fragment = new AddNewObjectDialog();
        return fragment;
    }

    @Override

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Inflated with a null parent because the alert dialog, not a layout container, hosts this
        // view.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.add_new_object_layout, null);
        this.objectName = view.findViewById(R.id.name_edit_text);
        // Fixed type labels; whichever label is selected is sent to the server unchanged as the
        // object type.
        String[] arraySpinner = new String[] {
                "TV", "Camera", "Incendie", "Lumiere","Alarme", "Climatiseur"
        };
        this.spinnerObjectType = view.findViewById(R.id.spinnerObjectType);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, arraySpinner);
        this.spinnerObjectType.setAdapter(adapter);
        objectName.addTextChangedListener(nameWatcher);
    }
    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        // The cast holds because onCreateDialog returns an AlertDialog. getDialog() is null when
        // the fragment is not shown as a dialog, and the button hook is skipped then.
        AlertDialog d = (AlertDialog)getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            // Setting the listener on the Button itself replaces the builder's handler, so the
            // alert no longer closes by itself on this click. Closing happens only through the
            // explicit dismiss() below.
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An empty field yields an empty name, which is posted as is.
                    String name = objectName.getText().toString();
                    String type = spinnerObjectType.getSelectedItem().toString();
                    addNewObject(name, type);
                    // The replacement ObjectsSettingsFragment requests the object list again in
                    // its onActivityCreated, so the settings screen is redrawn from the server.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, new ObjectsSettingsFragment());
                    fragmentTransaction.commit();
                    ( (MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_objects_settings));
                    dismiss();
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The view comes from onAttach, which has already run by the time the dialog is created.
        builder.setView(view)
                .setTitle(R.string.title_add_new_object)
                .setPositiveButton(R.string.add_new_object_agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(R.string.add_new_object_disagree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() closes the dialog as a cancellation, so the fragment's onCancel
                        // runs rather than just a dismiss.
                        AddNewObjectDialog.this.getDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    private final TextWatcher nameWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {

        }

    };

    private void addNewObject(final String nomObjet, final String typeObjet) {
        // the dialog is dismissed before the reply: the activity shows the error
        final Activity activity = getActivity();
        // The success body is not examined; only a network or HTTP error produces feedback.
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the activity captured above, because getActivity() returns null once the
                // dismissed fragment is detached.
                Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as a URL-encoded form body for the POST.
                Map<String, String> params = new HashMap<String, String>();
                // Fixed request code, sent together with the user's name and the chosen type.
                params.put("idRequest", "3");
                params.put("nomObjet", nomObjet);
                params.put("typeObjet", typeObjet);
                return params;
            }

        };
        // getActivity() is still attached here because the click handler calls addNewObject before
        // dismiss().
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr);
    }
}
