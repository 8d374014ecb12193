/*
 * Shows the server's history log in a vertical list. onCreateView inflates the layout, binds the
 * list, the progress bar and two status texts, and gives the adapter the empty-state text.
 * onActivityCreated then fires a single GET, so the views exist before any reply can touch them. A
 * reply is mapped with Gson onto LogsList and handed to the adapter, or shows the empty message
 * when no list comes back. A failure hides the spinner and shows the no-connection text.
 */
package com.belrania.smarthouse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belrania.smarthouse.adapters.HistoryAdapter;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.network.VolleySingleton;
import com.belrania.smarthouse.pojo.LogsList;

import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    HistoryAdapter historyAdapter;
    ProgressBar progressBar;
    TextView noInternet, emptyObjects;
    /**
     * Starts non-null, so the field holds an empty container until the first reply replaces it.
     */
    LogsList logsList = new LogsList();
    private String url_list_logs = Constants.SERVER_URL + Constants.GET_LOGS;

    public HistoryFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        mRecyclerView = view.findViewById(R.id.objects_recycler_view);

        progressBar = view.findViewById(R.id.progressBar1);

        noInternet = view.findViewById(R.id.noInternet);

        emptyObjects = view.findViewById(R.id.emptyObjects);

        // Lets the RecyclerView skip re-measuring itself when items change, since its size comes
        // from the layout rather than its content.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        historyAdapter = new HistoryAdapter(getActivity(), emptyObjects);

        mRecyclerView.setAdapter(historyAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLogs();
    }

    private void loadLogs() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url_list_logs, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Gson needs text, so the org.json object is serialized back to a string
                        // and mapped onto the LogsList fields.
                        logsList = new Gson().fromJson(response.toString(), LogsList.class);
                        // A reply without a logs list leaves the adapter untouched and shows the
                        // empty message instead.
                        if (logsList.getLogs() != null) {
                            historyAdapter.setLogList(logsList.getLogs());
                        } else {
                            emptyObjects.setVisibility(View.VISIBLE);
                        }
                        // Both outcomes end the loading state and clear any earlier no-connection
                        // message.
                        progressBar.setVisibility(View.GONE);
                        noInternet.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers no network, timeouts and HTTP error codes; whatever the adapter
                        // already holds stays on screen.
                        progressBar.setVisibility(View.GONE);
                        noInternet.setVisibility(View.VISIBLE);
                    }
                });
        // The shared queue performs the request off the main thread and delivers these callbacks
        // back on it.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
}
