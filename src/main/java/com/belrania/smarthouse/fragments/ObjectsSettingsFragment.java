/*
 * Lists the server's objects for editing and offers a floating button that opens
 * AddNewObjectDialog. onCreateView binds the status views and the button, wires the list and hands
 * the adapter both the empty-state text and the button. onActivityCreated then loads the list with
 * one GET. Gson maps the reply onto ObjectsList for the adapter, falling back to the empty message
 * when no list is present. A failed load shows the no-connection text and also hides the add
 * button. The dialog itself reloads this screen by replacing it with a new instance after an add.
 */
package com.belrania.smarthouse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.belrania.smarthouse.R;
import com.belrania.smarthouse.adapters.ObjectsSettingsAdapter;
import com.belrania.smarthouse.dialogs.AddNewObjectDialog;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.network.VolleySingleton;
import com.belrania.smarthouse.pojo.ObjectsList;

import org.json.JSONObject;

public class ObjectsSettingsFragment extends Fragment {

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    ObjectsSettingsAdapter objectsSettingsAdapter;

    ProgressBar progressBar;
    TextView noInternet, emptyObjects;
    FloatingActionButton addNewObject;

    /**
     * Non-null from the start; replaced wholesale by each parsed reply.
     */
    ObjectsList objectsList = new ObjectsList();

    private String url_list_objects = Constants.SERVER_URL + Constants.GET_ALL_OBJECTS;

    public ObjectsSettingsFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_objects_settings, container, false);

        emptyObjects = view.findViewById(R.id.emptyObjects);

        progressBar = view.findViewById(R.id.progressBar1);

        noInternet = view.findViewById(R.id.noInternet);

        addNewObject = view.findViewById(R.id.addNewObject);
        // The click listener reads objectsSettingsAdapter when the button is pressed, by which
        // time the assignment further down in this method has run.
        addNewObject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tag identifies the dialog in the fragment manager, for example to look it up
                // later.
                AddNewObjectDialog.newInstance(objectsSettingsAdapter).show(getFragmentManager(), "AddNewObject");
            }
        });

        mRecyclerView = view.findViewById(R.id.objects_recycler_view);

        // Size is fixed by the layout, which lets the RecyclerView avoid re-measuring on item
        // changes.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        objectsSettingsAdapter = new ObjectsSettingsAdapter(getActivity(), emptyObjects, addNewObject);

        mRecyclerView.setAdapter(objectsSettingsAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadObjects();
    }

    private void loadObjects() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url_list_objects, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Gson works on text, so the JSONObject is turned back into a string
                        // before mapping onto ObjectsList.
                        objectsList = new Gson().fromJson(response.toString(), ObjectsList.class);
                        // A missing list leaves the adapter unchanged and shows the empty-state
                        // text.
                        if (objectsList.getObjects() != null) {
                            objectsSettingsAdapter.setObjectList(objectsList.getObjects());
                        } else {
                            emptyObjects.setVisibility(View.VISIBLE);
                        }
                        // Shared ending for both branches: loading is over and any earlier
                        // connection error is cleared.
                        progressBar.setVisibility(View.GONE);
                        noInternet.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        noInternet.setVisibility(View.VISIBLE);
                        // Hides the add button after a failed load, so a new object cannot be
                        // started from this screen until it is recreated.
                        addNewObject.setVisibility(View.GONE);
                    }
                });
        // The shared queue runs the request in the background and posts the callbacks to the main
        // thread.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
}
