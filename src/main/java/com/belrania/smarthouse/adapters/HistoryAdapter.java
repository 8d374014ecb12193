/*
 * Shows a read-only list of Log records in a RecyclerView, one list_history_row per entry with its
 * object id, its date and an ON/OFF label. The whole list is supplied through setLogList or shrunk
 * by removeItem. getItemCount and onBindViewHolder both read the same logs field, so each change
 * is followed by notify calls that make the RecyclerView rebind.
 */
package com.belrania.smarthouse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrania.smarthouse.R;
import com.belrania.smarthouse.pojo.Log;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ObjectViewHolder> {

    ArrayList<Log> logs = new ArrayList<>();
    Context context;
    TextView noObjectsFound;
    private String url = "http://smarthouse-server.example/php/crud_object.php";


    public HistoryAdapter(Context context, TextView noObjectsFound) {
        this.context = context;
        this.noObjectsFound = noObjectsFound;
    }

    @Override
    public ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history_row, parent, false);

        ObjectViewHolder viewHolder = new ObjectViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ObjectViewHolder holder, final int position) {

        holder.objectId.setText(logs.get(position).getIdObjet());

        holder.logDate.setText(logs.get(position).getDateCmd());

        if(logs.get(position).getEtatObjet().equals("1")){
            holder.logObjectState.setText("ON");
        }else{
            holder.logObjectState.setText("OFF");
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits the caller makes to
     * that list change what the adapter shows, though they only appear after another notify call.
     */
    public void setLogList(ArrayList<Log> logs){
        this.logs = logs;
        notifyItemRangeChanged(0,logs.size());
        notifyDataSetChanged();
    }

    /**
     * position must lie within 0 to size minus one, otherwise ArrayList.remove throws
     * IndexOutOfBoundsException before any notify call runs.
     */
    public void removeItem(int position){
        this.logs.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0,logs.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }


    /*inner class*/
    public class ObjectViewHolder extends RecyclerView.ViewHolder{
        TextView objectId;
        TextView logDate;
        TextView logObjectState;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            objectId = itemView.findViewById(R.id.object_id);
            logDate = itemView.findViewById(R.id.log_date);
            logObjectState = itemView.findViewById(R.id.log_object_state);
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

}
