/*
 * Lists objects for editing and lets the user rename or delete each one, sending each change to
 * Constants.SERVER_URL plus CRUD_OBJECTS through Volley POST requests. Each row holds a
 * ViewSwitcher whose first child shows the name and whose second is an EditText. The modify
 * ImageView flips between the two and remembers its mode in its tag as the id of the drawable it
 * shows. Renames and deletions are applied to the objects list at once and then sent, and a failed
 * request only shows a toast, so the local list is not rolled back.
 */
package com.belrania.smarthouse.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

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

public class ObjectsSettingsAdapter extends RecyclerView.Adapter<ObjectsSettingsAdapter.ObjectViewHolder> {

    ArrayList<ObjectInfo> objects = new ArrayList<>();
    Context context;
    TextView noObjectsFound;
    FloatingActionButton addNewObject;
    private String url = Constants.SERVER_URL + Constants.CRUD_OBJECTS;


    public ObjectsSettingsAdapter(Context context, TextView noObjectsFound, FloatingActionButton addNewObject) {
        this.context = context;
        this.noObjectsFound = noObjectsFound;
        this.addNewObject = addNewObject;
    }

    @Override
    public ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_object_row, parent, false);

        ObjectViewHolder viewHolder = new ObjectViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ObjectViewHolder holder, final int position) {

        holder.textViewName.setText(objects.get(position).getNomObjet());
        holder.objectType.setText(objects.get(position).getTypeObjet());

        // a bound row shows its name, even where the row was left editing another object
        holder.modify.setTag(R.drawable.ic_edit);
        holder.modify.setImageResource(R.drawable.ic_edit);
        holder.switcher.setDisplayedChild(0);
        holder.modify.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The tag always holds an Integer here because every
                                                    // bind sets it before this listener can run, and its
                                                    // value picks the branch below.
                                                    int drawableId = (int) holder.modify.getTag();

                                                    switch (drawableId) {

                                                        // If button "EDIT" is clicked, switch to show the EditText
                                                        // and set the "OK" accordingly
                                                        case R.drawable.ic_edit:

                                                            holder.modify.setTag(R.drawable.ic_ok);
                                                            holder.modify.setImageResource(R.drawable.ic_ok);
                                                            holder.switcher.showNext();
                                                            break;

                                                        // If button "OK" is clicked, switch to show the text view
                                                        // and set the "EDIT" button accordingly
                                                        case R.drawable.ic_ok:

                                                            // An empty field keeps the old name, yet the request
                                                            // below is still sent with that old name; for
                                                            // example, clearing the field and pressing OK leaves
                                                            // "Lamp" as "Lamp" and posts "Lamp" again.
                                                            if(!holder.editTextName.getText().toString().isEmpty()) {
                                                                objects.get(position).setNomObjet(holder.editTextName.getText().toString());
                                                            }
                                                            holder.textViewName.setText(objects.get(position).getNomObjet());
                                                            // The request is sent after the local name is set,
                                                            // so the row shows the new name whether or not the
                                                            // server accepts it.
                                                            modifyObject(objects.get(position).getIdObjet()+"",objects.get(position).getNomObjet());
                                                            holder.modify.setTag(R.drawable.ic_edit);
                                                            holder.modify.setImageResource(R.drawable.ic_edit);


                                                            // showPrevious returns to child 0, the TextView,
                                                            // which matches the EDIT icon just set.
                                                            holder.switcher.showPrevious();
                                                            break;
                                                    }
                                                }
                                            }

        );

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.title_delete_object);
                builder.setMessage(R.string.confirm_delete_object);
                builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read before removeItem, because removal shifts later objects
                        // down and position would then name the next one.
                        deleteObject(objects.get(position).getIdObjet()+"");
                        // The row goes away at once without waiting for the server; if the delete
                        // request fails, only a toast appears and the row stays gone until the
                        // list is set again.
                        removeItem(position);
                        // Only the delete that empties the list makes the placeholder visible.
                        if(objects.size() == 0)
                            noObjectsFound.setVisibility(View.VISIBLE);
                    }
                });
                // Cancel does nothing beyond closing the dialog, which AlertDialog does for any
                // button.
                builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });

    }

    /**
     * Stores the caller's list reference, not a copy, so renames and deletes made here change that
     * same list.
     */
    public void setObjectList(ArrayList<ObjectInfo> objects){
        this.objects = objects;
        notifyItemRangeChanged(0,objects.size());
        notifyDataSetChanged();
    }

    /**
     * position must be within 0 to size minus one or ArrayList.remove throws
     * IndexOutOfBoundsException; notifyDataSetChanged rebinds every row so that each listener
     * captures its new position.
     */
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

        ViewSwitcher switcher;
        ImageView modify;
        ImageView delete;
        TextView textViewName;
        TextView objectType;
        EditText editTextName;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            switcher = itemView.findViewById(R.id.switcher_object);
            // textViewName and editTextName are looked up inside the switcher, the view whose
            // displayed child the modify button flips.
            textViewName = switcher.findViewById(R.id.text_view_name);
            objectType = itemView.findViewById(R.id.object_type);
            editTextName = switcher.findViewById(R.id.edit_text_name);
            modify = itemView.findViewById(R.id.modify_object);
            delete = itemView.findViewById(R.id.delete_object);
            editTextName.addTextChangedListener(nameWatcher);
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

    /**
     * Posts the form fields idRequest "1", idObjet and nomObjet. The success listener does nothing
     * because the name was already changed locally, and a failure shows the no_internet toast
     * without restoring the old name.
     */
    private void modifyObject(final String idObjet, final String nomObj){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idRequest", "1");
                params.put("idObjet",idObjet);
                params.put("nomObjet",nomObj);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Posts idRequest "2" with idObjet; the caller removes the row itself, so a failure is
     * reported only by the no_internet toast.
     */
    private void deleteObject(final String idObjet){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idRequest", "2");
                params.put("idObjet",idObjet);
                return params;
            }
        };
        // The request is queued on the VolleySingleton queue, so deleteObject returns before the
        // server answers and the dialog handler goes straight on to removeItem.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);

    }
}
