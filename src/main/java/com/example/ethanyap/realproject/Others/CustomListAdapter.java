/*
 * Turns each Reminder in the backing list into a list row inflated from the layout resource given
 * to the constructor. It fills three text views with the reminder's name, date and time. A row is
 * built and its views looked up only when no recycled view is offered. Each row keeps its view
 * holder in its tag, so a recycled row only needs its text rebound.
 */
package com.example.ethanyap.realproject.Others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.ethanyap.realproject.Model.Reminder;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<Reminder> {

    /**
     * Set only when a recycled row is rebound, and then overwritten on every such call; it holds
     * no row of its own between calls.
     */
    ViewHolder mainViewHolder = null;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    private int layout;

    public CustomListAdapter(Context context, int resource, List<Reminder> objects) {
        super(context, resource, objects);
        // Kept so getView can inflate the same row layout the adapter was created with.
        layout = resource;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means the list has no spare row, so one is inflated with attachToRoot
        // false and the ListView adds it to the parent itself.
        if (convertView == null)  {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.reminderText = convertView.findViewById(R.id.reminderText);
            viewHolder.dateText = convertView.findViewById(R.id.dateText);
            viewHolder.timeText = convertView.findViewById(R.id.timeText);



            viewHolder.reminderText.setText(getItem(position).getName());
            viewHolder.dateText.setText(getItem(position).getDate());
            viewHolder.timeText.setText(getItem(position).getTime());


            // Storing the holder in the tag lets later calls on this recycled view skip the three
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            // Assumes every recycled view came from this adapter's own inflate branch, where the
            // tag was set; any other view would give a null or wrong-typed tag here.
            mainViewHolder = (ViewHolder) convertView.getTag();
            // Text is rebound for the current position because a recycled row still shows the
            // reminder it last held.
            mainViewHolder.reminderText.setText(getItem(position).getName());
            mainViewHolder.dateText.setText(getItem(position).getDate());
            mainViewHolder.timeText.setText(getItem(position).getTime());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView reminderText;
        TextView dateText;
        TextView timeText;

    }
}
