/*
 * Shows a calendar with the reminders due on the picked day, plus dialogs to add, view, remove and
 * list all reminders. Reminders live in the host Main activity's reminders list, which this
 * fragment sorts and edits, and each change is mirrored to Firestore under users/<email>/reminders
 * with the reminder name as document id. populateSelectedDate filters that shared list by the
 * selected day's dd/MM/yyyy string into remindersSelectedDate, which backs the on-page ListView,
 * and then resizes that list to fit its rows. Saving a reminder also raises Main's reminderCount
 * and, at counts 1, 3 and 6, marks the matching achievement done and shows it.
 */
package com.example.ethanyap.realproject.Main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.Model.Reminder;
import com.example.ethanyap.realproject.Others.CustomListAdapter;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Goals extends Fragment {


    CalendarView calendarView;
    LinearLayout layout;
    TextView listText;
    TextView tv1;
    private CustomListAdapter adapter;
    private CustomListAdapter allRemindersAdapter;
    Button reminderButton;
    Button allRemindersButton;
    ListView listView;
    /**
     * Clock snapshot taken when the fragment object is built; year through minute only seed the
     * date and time pickers and are never refreshed.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    /**
     * Each dialog is built once and reused; every show method calls setContentView again, which
     * replaces the old content and rebinds fresh views.
     */
    Dialog allRemindersDialog, addReminderDialog, reminderDialog, achievementDialog;
    /**
     * Starts as the current instant; only its day matters, because every comparison goes through
     * sdf.
     */
    Date selectedDate = new Date();
    /**
     * Backs adapter and is rebuilt in place by populateSelectedDate, so the adapter keeps the same
     * list reference.
     */
    ArrayList<Reminder> remindersSelectedDate = new ArrayList<>();
    /**
     * Same pattern that reminder dates are stored in, so a plain string compare equals a same-day
     * match.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Assigned in showAddReminderDialog; the picker listeners write into dateText and timeText, so
     * they can only fire after that dialog is built.
     */
    TextInputLayout nameText, descText, timeText, dateText;
    public boolean correct = false;
    FirebaseAuth auth = FirebaseAuth.getInstance();

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * DatePicker months are zero-based, so mon < 9 means the shown month has one digit; e.g. mon 2
     * and day 5 write "05/03/" followed by the year, the same dd/MM/yyyy pattern sdf uses.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int mon, int day) {

            String monthString;
            String dayString;
            if(mon < 9)
            {
                monthString = "0" + Integer.toString(mon + 1);
            }
            else
            {
                monthString = Integer.toString(mon+1);
            }

            if(day < 10)
            {
                dayString = "0" + Integer.toString(day);
            }
            else
            {
                dayString = Integer.toString(day);
            }
            dateText.getEditText().setText(dayString + "/" + monthString + "/" + year);
        }
    };
    /**
     * Writes a zero-padded 24-hour HH:mm string; e.g. hour 7 and minute 5 become "07:05".
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hourString;
            String minuteString;

            if(hourOfDay < 10)
            {
                hourString = "0" + Integer.toString(hourOfDay);
            }
            else
            {
                hourString = Integer.toString(hourOfDay);
            }

            if(minute < 10)
            {
                minuteString = "0" + Integer.toString(minute);
            }
            else
            {
                minuteString = Integer.toString(minute);
            }

            timeText.getEditText().setText(hourString + ":" + minuteString);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        achievementDialog = new Dialog(getActivity());

        View rootView = inflater.inflate(R.layout.main_personal, container, false);

        layout = rootView.findViewById(R.id.listStuff);
        listText = rootView.findViewById(R.id.listViewText);

        calendarView = rootView.findViewById(R.id.calendar);

        tv1 = rootView.findViewById(R.id.tv1);

        reminderButton = rootView.findViewById(R.id.reminderButton);
        allRemindersButton = rootView.findViewById(R.id.allRemindersButton);

        listView = rootView.findViewById(R.id.listView);

        // The adapter must exist before populateSelectedDate, which calls notifyDataSetChanged on
        // it.
        adapter = new CustomListAdapter(getActivity(), R.layout.list_reminder_item, remindersSelectedDate);

        // listView has no adapter yet, so the resize inside populateSelectedDate returns early;
        // the call after setAdapter does the real sizing.
        populateSelectedDate();
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes remindersSelectedDate because that is the list behind adapter.
                showReminderDialog(remindersSelectedDate.get(position));
            }
        });

        reminderButton.setOnClickListener(e -> {
            showAddReminderDialog();
        });

        // Created after the first populate, but before any click handler that uses these dialogs
        // can run.
        allRemindersDialog = new Dialog(getActivity());

        addReminderDialog = new Dialog(getActivity());

        reminderDialog = new Dialog(getActivity());

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView passes a zero-based month, which getDate hands straight to
                // Calendar.
                selectedDate = getDate(year, month, dayOfMonth);
                populateSelectedDate();
            }
        });

        allRemindersButton.setOnClickListener(e -> {
            showAllRemindersDialog();
        });


        return rootView;
    }

    /**
     * Returns midnight of the given day in the default time zone; month is zero-based like
     * Calendar.MONTH. Fields not set here start from the current time, so zeroing hour through
     * millisecond makes two calls for the same day return equal dates.
     */
    public Date getDate(int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public void showAddReminderDialog()
    {
        // Setting the layout on each call gives empty fields, so nothing typed last time carries
        // over.
        addReminderDialog.setContentView(R.layout.dialog_addreminder);
        TextView titleText = addReminderDialog.findViewById(R.id.titleText);
        Button saveButton = addReminderDialog.findViewById(R.id.saveSaveButton);
        Button cancelButton = addReminderDialog.findViewById(R.id.saveCancelButton);

        nameText = addReminderDialog.findViewById(R.id.nameEditText);
        descText = addReminderDialog.findViewById(R.id.descEditText);
        dateText = addReminderDialog.findViewById(R.id.dateEditText);
        timeText = addReminderDialog.findViewById(R.id.timeEditText);

        Button timeButton = addReminderDialog.findViewById(R.id.timeButton);
        Button dateButton = addReminderDialog.findViewById(R.id.dateButton);

        dateButton.setOnClickListener(e -> {
            // The picker opens on the day the fragment was created, not on the day selected in the
            // calendar.
            new DatePickerDialog(getContext(), dateSetListener, year, month, day).show();
        });

        timeButton.setOnClickListener(e -> {
            new TimePickerDialog(getContext(), timeSetListener, hour, minute, true).show();
        });

        saveButton.setOnClickListener(e -> {

            String name = nameText.getEditText().getText().toString();
            String desc = descText.getEditText().getText().toString();
            String date = dateText.getEditText().getText().toString();
            String time = timeText.getEditText().getText().toString();

            // Description is optional; an empty name, date or time keeps the dialog open with a
            // toast.
            if(name.equals("") || date.equals("") || time.equals(""))
            {
                Toast.makeText(getContext(), "Please fill up the name, date and time", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Accepts day 1 to 31 and month 1 to 12, one or two digits each, separated by / or
                // -, then a four-digit year; each range is checked on its own.
                if(date.matches("^(0?[1-9]|[12][0-9]|3[01])[\\/\\-](0?[1-9]|1[012])[\\/\\-]\\d{4}$"))
                {
                    // Stored in sdf's dd/MM/yyyy form, so the reminder matches its day.
                    String[] parts = date.split("[\\/\\-]");
                    // For example, 5-3-yyyy becomes 05/03/yyyy.
                    date = String.format("%02d/%02d/%s", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]);
                    // Hour 0 to 23 with or without a leading zero and minutes 00 to 59; the time
                    // is stored as typed, so 7:05 and 07:05 stay different strings.
                    if(time.matches("^(0[0-9]|1[0-9]|2[0-3]|[0-9]):[0-5][0-9]$"))
                    {
                        ((Main)getActivity()).reminders.add(new Reminder(name, desc, date, time));

                        // The document id is the name, so set replaces any reminder saved earlier
                        // under the same name in Firestore.
                        db.collection("users").document(auth.getCurrentUser().getEmail()).collection("reminders").document(name).set(new Reminder(name, desc, date, time));

                        // Sorting before populating makes remindersSelectedDate come out in the
                        // shared list's sorted order.
                        Collections.sort(((Main)getActivity()).reminders);
                        populateSelectedDate();
                        adapter.notifyDataSetChanged();
                        ((Main) getActivity()).reminderCount++;
                        // Persists the new count in the user document's reminders field.
                        db.collection("users").document(auth.getCurrentUser().getEmail()).update("reminders", ((Main) getActivity()).reminderCount);

                        // Achievements fire only when the count lands exactly on 1, 3 or 6; each
                        // loop finds its code in Main.achievements and skips it if already done,
                        // so reaching the same count again cannot award it twice.
                        if(((Main) getActivity()).reminderCount == 1)
                        {
                            for(Achievement a : Main.achievements)
                            {
                                if(a.getCode().equals("r1") && a.isDone() == false)
                                {
                                    showAchievement(a, R.drawable.reminder1);
                                    a.setDone(true);
                                    // The local flag is set first, then the achievement document's
                                    // done field is updated in Firestore.
                                    db.collection("users").document(auth.getCurrentUser().getEmail()).collection("achievements").document(a.getCode()).update("done", true);
                                }
                            }
                        }
                        else if(((Main) getActivity()).reminderCount == 3)
                        {
                            for(Achievement a : Main.achievements)
                            {
                                if(a.getCode().equals("r3") && a.isDone() == false)
                                {
                                    showAchievement(a, R.drawable.reminder2);
                                    a.setDone(true);
                                    db.collection("users").document(auth.getCurrentUser().getEmail()).collection("achievements").document(a.getCode()).update("done", true);
                                }
                            }
                        }
                        else if(((Main) getActivity()).reminderCount == 6)
                        {
                            for(Achievement a : Main.achievements)
                            {
                                if(a.getCode().equals("r6") && a.isDone() == false)
                                {
                                    showAchievement(a, R.drawable.reminder3);
                                    a.setDone(true);
                                    db.collection("users").document(auth.getCurrentUser().getEmail()).collection("achievements").document(a.getCode()).update("done", true);
                                }
                            }
                        }

                        // Dismissed only after a fully valid save; failed checks leave the typed
                        // text in place.
                        addReminderDialog.dismiss();
                    }
                    else
                    {
                        Toast.makeText(getContext(), "Please enter a valid time", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getContext(), "Please enter a valid date", Toast.LENGTH_SHORT).show();
                }
            }

        });

        cancelButton.setOnClickListener(e -> {
            addReminderDialog.dismiss();
        });

        addReminderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addReminderDialog.show();

    }

    private void showReminderDialog(Reminder r)
    {
        reminderDialog.setContentView(R.layout.dialog_reminder);
        TextView titleText = reminderDialog.findViewById(R.id.titleText);
        TextView tv1 = reminderDialog.findViewById(R.id.tv1);
        TextView descText = reminderDialog.findViewById(R.id.descText);
        TextView dateText = reminderDialog.findViewById(R.id.dateText);
        TextView timeText = reminderDialog.findViewById(R.id.timeText);
        Button removeButton = reminderDialog.findViewById(R.id.removeButton);
        Button backButton = reminderDialog.findViewById(R.id.backButton);

        titleText.setText(r.getName());
        descText.setText(r.getDesc());
        // With an empty description, both its label and its value are hidden.
        if(r.getDesc().equals(""))
        {
            tv1.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        }
        dateText.setText(r.getDate());
        timeText.setText(r.getTime());

        backButton.setOnClickListener(e -> {
            reminderDialog.dismiss();
        });

        removeButton.setOnClickListener(e -> {
            // Deletes the Firestore document keyed by name, then removes this object from Main's
            // list; reminderCount is left unchanged.
            db.collection("users").document(auth.getCurrentUser().getEmail()).collection("reminders").document(r.getName()).delete();
            ((Main) getActivity()).reminders.remove(r);
            // Refreshes the on-page list so the removed reminder disappears from the selected day.
            populateSelectedDate();
            adapter.notifyDataSetChanged();
            reminderDialog.dismiss();
        });

        reminderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reminderDialog.show();
    }

    private void showAllRemindersDialog()
    {
        allRemindersDialog.setContentView(R.layout.dialog_allreminders);

        ListView listView = allRemindersDialog.findViewById(R.id.listView);

        Button backButton = allRemindersDialog.findViewById(R.id.backButton);

        backButton.setOnClickListener(e -> {
            allRemindersDialog.dismiss();
        });

        // allRemindersAdapter wraps Main's reminders list directly, so the sort below reorders what it shows
        // and click positions index the sorted list.
        allRemindersAdapter = new CustomListAdapter(getContext(), R.layout.list_reminder_item, ((Main)getActivity()).reminders);
        listView.setAdapter(allRemindersAdapter);

        Collections.sort(((Main) getActivity()).reminders);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail first, then closes the list; removing from the detail then runs
                // showReminderDialog's handler.
                showReminderDialog(((Main)getActivity()).reminders.get(position));
                allRemindersDialog.dismiss();
            }
        });

        allRemindersDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        allRemindersDialog.show();
    }

    /**
     * Gives the ListView a fixed height equal to its rows plus dividers, so it shows every row
     * without scrolling. For example, three rows 100 px tall with 2 px dividers give 300 + 2 * 2 =
     * 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // UNSPECIFIED mode lets each row report its natural size rather than being held to the
        // list's current width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row goes back in as convertView, so the adapter can reuse one view for
            // measuring.
            view = listAdapter.getView(i, view, listView);
            // Rows need layout params before measure; only the first view gets them here.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void populateSelectedDate()
    {
        // Cleared in place rather than replaced, because adapter holds this exact list.
        remindersSelectedDate.clear();

        System.out.println(sdf.format(selectedDate));

        for(Reminder r : ((Main)getActivity()).reminders)
        {
            System.out.println(r.getName() + ": " + r.getDate());
            // Matches by exact string, so only reminders whose date is stored as dd/MM/yyyy can
            // match.
            if(sdf.format(selectedDate).equals(r.getDate()))
            {
                remindersSelectedDate.add(r);
            }
        }

        // An empty day shows the listText message and hides the list container.
        if(remindersSelectedDate.size() != 0)
        {
            listText.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
        else
        {
            listText.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }

        // Resizing after the refresh makes the height follow the new row count.
        adapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Reuses one dialog for every achievement; image is a drawable resource id picked by the
     * caller.
     */
    public void showAchievement(Achievement a, int image)
    {
        achievementDialog.setContentView(R.layout.achievement);
        Button doneButton = achievementDialog.findViewById(R.id.doneButton);
        TextView achievementText = achievementDialog.findViewById(R.id.achievementText);
        TextView achievementDesc = achievementDialog.findViewById(R.id.achievementDesc);
        ImageView achievementImage = achievementDialog.findViewById(R.id.achievementImage);

        achievementText.setText(a.getName());
        achievementDesc.setText(a.getDescription());

        doneButton.setOnClickListener(e -> {
            achievementDialog.dismiss();
        });

        achievementImage.setImageResource(image);

        achievementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        achievementDialog.show();
    }
}
