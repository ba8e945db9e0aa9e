/*
 * These tests cover the reminders in the personal tab of a home screen opened through
 * registration: adding with validation, the calendar's per-day list, the list of every reminder,
 * and removal. Each one checks both the screen and the Firestore documents under users/{email}.
 * The last test sorts Reminder objects directly without any UI. Dates come from day() and are
 * relative to today, so the calendar's default day holds the reminders whenever the tests run.
 */
package com.example.ethanyap.realproject.Main;

import android.graphics.Rect;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;

import com.example.ethanyap.realproject.Model.Reminder;
import com.example.ethanyap.realproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    /**
     * Calendar.add rolls the month and year over, so day(1) on a month's last day gives the first
     * of the next month.
     */
    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    private static View personal(Main main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_personal);
        idle();
        return shown(main, R.id.viewContainer2);
    }

    /**
     * The description is left empty on purpose. The dialog view is returned so tests can check
     * whether it closed.
     */
    private static View add(View tab, String name, String date, String time) {
        click(tab, R.id.reminderButton);
        View dialog = dialog();
        type(dialog, R.id.nameEditText, name);
        type(dialog, R.id.descEditText, "");
        type(dialog, R.id.dateEditText, date);
        type(dialog, R.id.timeEditText, time);
        click(dialog, R.id.saveSaveButton);
        return dialog;
    }

    /**
     * Reads the adapter's items rather than the drawn rows, so the order is the adapter's.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Reminder) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void addingAReminderListsAndStoresItAndGrantsTheFirstBadge() {
        String username = unique("remind");
        Main main = register(username);
        View tab = personal(main);
        // Before any reminder exists, the empty-list text is showing.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.listViewText).getVisibility());

        View dialog = add(tab, "Study", day(0), "09:30");
        assertFalse(dialog.isShown());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.listStuff).getVisibility());
        assertEquals(Arrays.asList("Study"), names(tab.findViewById(R.id.listView)));
        String user = "users/" + username + "@mail.example";
        // The reminder's document id is its name, and its time is stored as typed.
        assertEquals("09:30", document(user + "/reminders/Study").get("time"));
        // The user document's counter rises to 1, and the first reminder earns badge r1.
        assertEquals(1, document(user).get("reminders"));
        assertEquals(true, document(user + "/achievements/r1").get("done"));
        assertEquals("Do remind me!", text(dialog(), R.id.achievementText));
    }

    @Test
    public void addingRefusesAMissingNameABadDateAndABadTime() {
        View tab = personal(register(unique("refuse")));
        // The checks run in order: a missing name is reported first, then an invalid date, then an
        // invalid time. The dialog stays open after each refusal.
        View dialog = add(tab, "", day(0), "09:30");
        assertEquals("Please fill up the name, date and time", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
        type(dialog, R.id.nameEditText, "Late");
        // There is no day 32 in a month, and 24:00 is past the last valid hour, so both are
        // refused.
        type(dialog, R.id.dateEditText, "32/01/2027");
        click(dialog, R.id.saveSaveButton);
        assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.dateEditText, day(0));
        type(dialog, R.id.timeEditText, "24:00");
        click(dialog, R.id.saveSaveButton);
        assertEquals("Please enter a valid time", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());
        // Nothing reaches the list after the three refusals.
        assertEquals(0, ((ListView) tab.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void calendarDayAllRemindersAndRemoving() {
        String username = unique("days");
        Main main = register(username);
        View tab = personal(main);
        add(tab, "Tomorrow", day(1), "08:00");
        add(tab, "Late today", day(0), "21:00");
        add(tab, "Early today", day(0), "7:15");
        // The third reminder earns badge r3.
        assertEquals(true, document("users/" + username + "@mail.example/achievements/r3").get("done"));
        ListView list = tab.findViewById(R.id.listView);
        // Only today's reminders are listed, ordered by parsed time. "7:15" comes before "21:00"
        // even though, as text, "7" sorts after "2".
        assertEquals(Arrays.asList("Early today", "Late today"), names(list));
        // Both of the day's rows are laid out on the screen, not just the first.
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1).getGlobalVisibleRect(new Rect()));
        // The list's height follows its row count. It is saved here so it can be compared after
        // switching to a day with one row.
        int twoRows = list.getLayoutParams().height;

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        CalendarView calendar = tab.findViewById(R.id.calendar);
        // Reflection reaches the listener that CalendarView keeps in its delegate; calling it
        // directly acts like tapping tomorrow.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(Arrays.asList("Tomorrow"), names(list));
        assertTrue(list.getLayoutParams().height < twoRows);

        click(tab, R.id.allRemindersButton);
        // The list of all reminders covers every day, still earliest first.
        assertEquals(Arrays.asList("Early today", "Late today", "Tomorrow"), names(dialog().findViewById(R.id.listView)));
        click(dialog(), R.id.backButton);

        // Row 0 is "Tomorrow", because the calendar still shows tomorrow.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals("Tomorrow", text(dialog(), R.id.titleText));
        click(dialog(), R.id.removeButton);
        assertEquals(0, list.getAdapter().getCount());
        // Removing the reminder drops it from the day's list and from main.reminders (3 → 2), and
        // deletes its document, so the field reads null.
        assertEquals(2, main.reminders.size());
        assertNull(document("users/" + username + "@mail.example/reminders/Tomorrow").get("name"));
    }

    @Test
    public void remindersSortByDateThenTime() {
        Reminder nextYear = new Reminder("a", "", "01/02/2027", "00:00");
        Reminder laterMonth = new Reminder("b", "", "02/03/2026", "08:00");
        // A '-' date is parsed the same as a '/' date, so "02-03-2026" at "9:00" falls on the same
        // day as laterMonth, one hour later.
        Reminder sameDayLater = new Reminder("c", "", "02-03-2026", "9:00");
        Reminder earliest = new Reminder("d", "", "15/01/2026", "23:59");
        List<Reminder> reminders = new ArrayList<>(Arrays.asList(nextYear, laterMonth, sameDayLater, earliest));
        Collections.sort(reminders);
        // The next-year reminder sorts last even though its day and month text is smallest,
        // because the order comes from the parsed instant and not from the text.
        assertEquals(Arrays.asList(earliest, laterMonth, sameDayLater, nextYear), reminders);
    }
}
