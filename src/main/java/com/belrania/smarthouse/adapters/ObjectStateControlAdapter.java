/*
 * Lists controllable objects, each row showing name, type and a ToggleButton for its on/off state,
 * and posts each user toggle to Constants.SERVER_URL plus CRUD_OBJECTS. The objects list drives
 * both display and requests. A toggle first writes the new state into the list, and changeState
 * then queues a Volley POST. If that request fails, the error handler writes the old state back
 * and calls notifyDataSetChanged to rebind the rows.
 */
package com.belrania.smarthouse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.smarthouse.R;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.network.VolleySingleton;
import com.belrania.smarthouse.pojo.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ObjectStateControlAdapter extends RecyclerView.Adapter<ObjectStateControlAdapter.ObjectViewHolder> {

    ArrayList<ObjectInfo> objects = new ArrayList<>();
    Context context;
    TextView noObjectsFound;
    private String url = Constants.SERVER_URL + Constants.CRUD_OBJECTS;


    public ObjectStateControlAdapter(Context context, TextView noObjectsFound) {
        this.context = context;
        this.noObjectsFound = noObjectsFound;
    }

    @Override
    public ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_object_state_row, parent, false);

        ObjectViewHolder viewHolder = new ObjectViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ObjectViewHolder holder, final int position) {

        holder.objectName.setText(objects.get(position).getNomObjet());

        holder.objectType.setText(objects.get(position).getTypeObjet());

        // detach the recycled row's listener so binding does not send a state change
        holder.objectState.setOnCheckedChangeListener(null);
        // Only the string "1" counts as on; "0", "" or any other value leaves the toggle
        // unchecked, and a null state throws a NullPointerException.
        if(objects.get(position).getEtatObjet().equals("1")){
            holder.objectState.setChecked(true);
        }else{
            holder.objectState.setChecked(false);
        }

        // The listener captures this bind's position, which stays current because setObjectList,
        // removeItem and a failed request all end in notifyDataSetChanged, so every row is bound
        // again with its new position.
        holder.objectState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The model is updated before the request is sent, so the row keeps the user's
                // choice if it is recycled and rebound while the request is still pending.
                objects.get(position).setEtatObjet(isChecked ? "1" : "0");
                if(compoundButton.isChecked()){
                    changeState(objects.get(position).getIdObjet()+"","1");
                }else{
                    changeState(objects.get(position).getIdObjet()+"","0");
                }

            }
        });

    }

    public void setObjectList(ArrayList<ObjectInfo> objects){
        this.objects = objects;
        notifyItemRangeChanged(0,objects.size());
        notifyDataSetChanged();
    }

    public void removeItem(int position){
        this.objects.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0,objects.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    /*inner class*/
    public class ObjectViewHolder extends RecyclerView.ViewHolder{

        TextView objectName;
        TextView objectType;
        ToggleButton objectState;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            objectName = itemView.findViewById(R.id.object_name);
            objectType = itemView.findViewById(R.id.object_type);
            objectState = itemView.findViewById(R.id.objectState);

        }

        private final TextWatcher nameWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                s.toString();
            }
        };
    }

    //request to do an order
    private void changeState(final String idObjet, final String state){
        // Posts the form fields idRequest "4", idObjet and etatObjet; Volley calls getParams when
        // it builds the body, so the values are those captured when changeState was called. The
        // success listener does nothing because the model already holds the new state.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // the object keeps its state: put it back and rebind the toggle
                        for (ObjectInfo object : objects) {
                            if ((object.getIdObjet() + "").equals(idObjet)) {
                                // Writes back the opposite of the requested state, so a failed
                                // request for "1" sets the object to "0" and a failed "0" sets it
                                // to "1". Every object whose id string matches is reverted,
                                // including duplicates.
                                object.setEtatObjet(state.equals("1") ? "0" : "1");
                            }
                        }
                        // Rebinding every row moves the affected toggle back to the restored state
                        // without a new request being sent.
                        notifyDataSetChanged();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idRequest", "4");
                params.put("idObjet",idObjet);
                params.put("etatObjet",state);
                return params;
            }
        };
        // The request runs on the queue held by VolleySingleton, and its callbacks arrive later,
        // so changeState returns before the server answers.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
