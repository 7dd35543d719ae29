/*
 * Plays a scripted user session against the app under Robolectric and prints what a user would
 * see. The run method clears the app's database files and launches the launcher screen, then
 * carries out each action in turn and calls afterAction after every one. Screens live on a stack
 * whose top Activity is also kept in the activity field, and view lookups, dialog filtering and
 * started-activity checks all go through that field. afterAction settles background work, runs
 * started services, drops intents aimed outside the app, and pops finished screens while passing
 * their results down. It then prints toasts and notifications not printed before. View searches go
 * through roots(), which puts dialogs that show ahead of the screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start: a fresh install (the app's database cleared), the web-service stand-in, then the launcher
 * Activity named in AndroidManifest.xml, as a user would, then the -Dapp.actions split by ';' (README lists them).
 * Screens stack as on a device: `back`, or a screen that finishes itself, returns to the screen below, which gets
 * its result. After each action the background work is let finish, the services the app started run, and new
 * toasts and notifications are printed. With -Dapp.screenshot=FILE.png it draws the last screen to a PNG.
 * Not matched by surefire's default includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=RunApp [-Dapp.actions=...] [-Dapp.screenshot=screen.png]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /** A screen on the stack: its controller and the request code it was started for (-1 for none). */
    static final class Screen {
        /**
         * Owns the Activity's lifecycle; afterAction, next and closeAll pause, stop and destroy
         * through it.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * afterAction calls onActivityResult on the screen below only when this is 0 or more, so a
         * screen pushed with -1 hands back nothing.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head of the deque is the top screen, used through push, peek and pop; afterAction never
     * pops the last remaining entry.
     */
    final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Set by push and by afterAction when a finished screen is popped.
     */
    Activity activity;
    /**
     * Keyed by service class name, so starting the same class again reuses the created controller
     * and only sends another start command; an entry is removed and destroyed once the app stops
     * that service.
     */
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Index into the application's list of shown toasts; entries before it have already been
     * printed.
     */
    int toastsSeen;
    /**
     * Never cleared, not even by relaunch.
     */
    final List<Notification> notificationsSeen = new ArrayList<>();   // one posted under an id already shown replaces it: still new
    /**
     * Count of location actions so far; each fix's elapsed time is pushed this many hours ahead,
     * so the third fix lands three hours past the clock.
     */
    int fixes;

    @Test public void run() throws Exception {
        // Builds the path <data dir>/data/<package>/databases, where the app's database files are
        // kept.
        File databases = new File(Environment.getDataDirectory(), "data/" + RuntimeEnvironment.getApplication().getPackageName() + "/databases");
        File[] old = databases.listFiles();
        // listFiles returns null when the directory does not exist yet, which the loop condition
        // covers.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        TestSupport.standIn();
        launch();
        // With no actions given, the launcher screen is only dumped.
        String actions = System.getProperty("app.actions", "dump");
        for (String a : actions.split(";")) {
            // Splits into at most three words: the action, its target and the rest. For "type name
            // Jane Doe" this gives target "name" and text "Jane Doe", keeping the spaces in the
            // text.
            String[] w = a.trim().split("\\s+", 3);
            switch (w[0]) {
                // With no text given, the field is cleared.
                case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                // With a third word, the view with that id is looked up inside the row that shows
                // the text, not anywhere on the screen.
                case "click": if (w.length > 2) inRow(w[1], w[2]).performClick(); else view(w[1]).performClick(); break;
                // Takes everything after the action word, so a label of several words stays whole.
                case "tap": tap(a.trim().substring(4).trim()); break;
                case "pick": pick(view(w[1]), w.length > 2 ? w[2] : ""); break;
                case "rows": rows(view(w[1])); break;
                case "wait": waitForText(w[1]); break;
                case "dump": dump(); break;
                case "next": next(); break;
                case "back": back(); break;
                case "date": date(w[1]); break;
                case "relaunch": closeAll(); launch(); break;
                case "location": location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "network": network("on".equals(w[1])); break;
                // Skips the nine letters of the action word and splits the rest into the intent
                // action and its extras.
                case "broadcast": broadcast(a.trim().substring(9).trim().split("\\s+")); break;
                case "file": file(w[1], w.length > 2 ? w[2] : ""); break;
                // Prints each row of the named table as a map.
                case "store": for (Map<String, String> row : TestSupport.standIn().store.table(w[1])) System.out.println(row); break;
                // An empty segment, as from a trailing ';' or from ";;", does nothing but still
                // goes through afterAction.
                case "": break;
                default: throw new IllegalArgumentException("unknown action " + a);
            }
            // Runs after every action, dump included, so its output follows the action's effects.
            afterAction();
        }
        String png = System.getProperty("app.screenshot");
        // Draws whichever screen is on top after the last action.
        if (png != null) screenshot(activity, png);
    }

    /** Opens the launcher Activity on an empty stack, as tapping the app's icon does. */
    void launch() {
        // The package restriction keeps the query to this app's manifest.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        // When several activities match, the first one the package manager returns is used.
        String name = found.get(0).activityInfo.name;
        System.out.println("launching " + name);
        // Request code -1, so the launcher screen never hands a result down.
        push(main.setClassName(RuntimeEnvironment.getApplication(), name), -1);
        // Settles the launcher's start-up work before the first scripted action.
        afterAction();
    }

    void push(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the Activity through create, start and resume to visible; the new
            // screen then becomes the current activity.
            stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
            activity = stack.peek().controller.get();
        } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    /** Goes to the Activity the current one started; the one below stops, or goes if it has finished. */
    void next() throws InterruptedException {
        // Takes the record that holds the intent and its request code, from the same queue a plain
        // startActivity feeds.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Up to 1000 rounds of idling and a 10 ms sleep, about ten seconds in all.
        for (int i = 0; i < 1000 && started == null; i++) {   // e.g. the splash screen's own timer thread
            idle();
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (started == null) throw new IllegalStateException("no Activity was started");
        // Also takes the intent from the plain started-activity queue, keeping both queues in
        // step; afterAction peeks that queue to decide whether a finishing screen has started
        // something.
        shadowOf(activity).getNextStartedActivity();
        System.out.println("next -> " + started.intent.getComponent().getClassName());
        // Follows Android's order: the lower screen pauses, the new one is created and resumed,
        // and only then does the lower one stop.
        Screen below = stack.peek();
        below.controller.pause();
        push(started.intent, started.requestCode);
        below.controller.stop();
        // A screen that finished itself when it started the next one, such as a splash screen, is
        // destroyed rather than kept for back.
        if (below.controller.get().isFinishing()) {
            below.controller.destroy();
            stack.remove(below);
        }
    }

    /** Back closes the dialog that shows, else goes to the Activity's own back handling. */
    void back() {
        List<Dialog> dialogs = dialogs();
        // Whatever the Activity does on back, such as finishing, is taken up by afterAction, which
        // pops the finished screen.
        if (dialogs.isEmpty()) activity.onBackPressed();
        else dialogs.get(0).onBackPressed();
    }

    /** The screen that finished (and started nothing) goes; the one below gets its result and resumes. */
    void afterAction() {
        TestSupport.settle();   // the screen's background work
        runServices();
        // Intents with no component are implicit and left to other apps. If they stayed queued,
        // the finishing check below would count them as a started screen, and next would fail on
        // their missing class name.
        for (Intent outside; (outside = shadowOf(activity).peekNextStartedActivity()) != null && outside.getComponent() == null; ) {
            System.out.println("opens outside the app: " + outside);   // e.g. the camera; nothing here answers it
            shadowOf(activity).getNextStartedActivity();
            // Both queues are emptied together so they stay in step, as in next.
            shadowOf(activity).getNextStartedActivityForResult();
        }
        // Pops while the top screen is finishing, has started nothing, and is not the last screen.
        // A returning screen that finishes while handling the result is popped on the next pass.
        while (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null && stack.size() > 1) {
            Screen top = stack.pop();
            top.controller.pause();
            Screen below = stack.peek();
            activity = below.controller.get();
            System.out.println("back -> " + activity.getClass().getName());
            // restart brings the lower screen to started; the result is delivered before it
            // resumes, in the order Android uses.
            below.controller.restart();
            if (top.requestCode >= 0)
                shadowOf(activity).callOnActivityResult(top.requestCode, shadowOf(top.controller.get()).getResultCode(),
                        shadowOf(top.controller.get()).getResultIntent());
            below.controller.resume();
            // The finished screen is stopped and destroyed only after the one below has resumed.
            top.controller.stop().destroy();
            // The returning screen may start work or services when it gets its result or resumes,
            // so both are settled again.
            TestSupport.settle();
            runServices();
        }
        // Reached when the last screen finishes with nothing started; it stays on the stack and
        // stays current.
        if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null) System.out.println("(the app closed)");
        // The list grows for the whole run, so printing resumes from toastsSeen and each toast is
        // printed once.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++)
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(nm).getAllNotifications();
        for (Notification n : notes) {
            // A notification object seen in an earlier call is skipped, so only new ones are
            // printed.
            if (notificationsSeen.contains(n)) continue;
            notificationsSeen.add(n);
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** Creates and starts each service the app started, and ends those it stopped, as Android would. */
    void runServices() {
        boolean ran = false;
        // Drains the application's started-service queue, marking that work happened after each
        // one.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran = true) {
            String name = started.getComponent().getClassName();
            System.out.println("service " + name);
            ServiceController<? extends Service> service = services.get(name);
            // A service is created only on its first start; later starts reuse it, as Android
            // keeps a running service.
            if (service == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    services.put(name, service = Robolectric.buildService(cls, started).create());
                } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
            }
            // Delivers the intent through onStartCommand with flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
            // An IntentService hands the intent to its own worker looper; idling that looper runs
            // its handler before this method returns.
            if (service.get() instanceof IntentService)   // its worker thread's queue
                shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        }
        // A stop for a service never started here finds no controller and is ignored.
        for (Intent stopped; (stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ran = true) {
            ServiceController<? extends Service> service = services.remove(stopped.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        // Services may start or stop other services or post more work, so the whole pass repeats
        // until a pass finds both queues empty.
        if (ran) {
            TestSupport.settle();
            runServices();
        }
    }

    void closeAll() {
        while (!stack.isEmpty()) stack.pop().controller.pause().stop().destroy();
        // Empties the application's started-activity queues, both together as in next, so starts
        // left by the closed screens are not taken as the relaunched screen's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null)
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialogs of the current screen that show, the newest first. */
    List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // ShadowDialog lists dialogs in the order they were shown, including ones since dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // Inserting at the front reverses show order, so the newest dialog comes first;
            // dialogs of other screens or already closed are left out.
            if (d.isShowing() && c == activity) showing.add(0, d);
        }
        return showing;
    }

    /** Where views are looked for: the dialogs that show, then the screen. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Dialogs come first, so an id found both in a dialog and on the screen resolves to the
        // dialog's view.
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    View view(String idName) {
        // A full name such as "android:id/button1" resolves in its own package; a bare name is
        // looked up among the app's own ids.
        int id = idName.contains(":") ? activity.getResources().getIdentifier(idName, null, null)
                : activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : roots()) {
            // getIdentifier returns 0 for an unknown name, and that falls through to the exception
            // below.
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /** Clicks the shown view with that text; in a list, its row. */
    void tap(String text) {
        for (View root : roots()) {
            // Returns null when this root shows no such text, which skips the climb and moves on
            // to the next root.
            View v = shownWithText(root, text);
            // Climbs from the text up through its parents to the first one that can act on a
            // click.
            for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                // A row of an AdapterView is clicked through the list, so the list's item listener
                // gets the row's position and id.
                if (at.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (at.isClickable()) {
                    at.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    static View shownWithText(View v, String text) {
        // A hidden view hides its whole subtree, so nothing under it is matched.
        if (!v.isShown()) return null;
        // Depth-first in child order, so the first match wins when the same text shows twice.
        if (v instanceof TextView && same(((TextView) v).getText(), text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the entry with that text: a suggestion of an AutoCompleteTextView, a Spinner item or a list row. */
    void pick(View v, String text) {
        if (v instanceof RecyclerView) {
            // A RecyclerView row is clicked directly, since that list has no item click of its
            // own.
            row(v, text).performClick();
            return;
        }
        android.widget.Adapter adapter = v instanceof AutoCompleteTextView ? ((AutoCompleteTextView) v).getAdapter()
                : ((AdapterView<?>) v).getAdapter();
        // Found by the adapter item's string form or by the built row's text; -1 means no match.
        int at = position(v, text);
        if (at < 0) throw new IllegalArgumentException("no entry " + text);
        if (v instanceof AutoCompleteTextView) {
            // A throwaway ListView holding the same adapter is passed as the parent, so the
            // listener can still read the item at that position; the row view passed is null and
            // the id is the position.
            android.widget.ListView offered = new android.widget.ListView(activity);
            offered.setAdapter((android.widget.ListAdapter) adapter);
            ((AutoCompleteTextView) v).getOnItemClickListener().onItemClick(offered, null, at, at);
        } else if (v instanceof android.widget.Spinner) {
            ((android.widget.Spinner) v).setSelection(at);
        } else {
            View row = row(v, text);
            if (row.hasOnClickListeners()) row.performClick();   // e.g. the menu's tiles
            else ((AdapterView<?>) v).performItemClick(row, at = position(v, text), ((AdapterView<?>) v).getAdapter().getItemId(at));
        }
    }

    /** The view with that id in the row that shows text: a list's row (scrolled to), else the nearest box around both. */
    View inRow(String idName, String text) {
        // Unlike view(), only the app's own ids are accepted here.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : roots()) {
            // The first list holding an entry with the text is scrolled to that row, and the id is
            // searched inside it.
            for (View list : lists(root, new ArrayList<>())) {
                if (position(list, text) < 0) continue;
                View v = row(list, text).findViewById(id);
                if (v != null) return v;
            }
            // When no list matches, each shown view with the id climbs to the smallest enclosing
            // view that also shows the text.
            for (View v : withId(root, id, new ArrayList<>())) {
                View up = v;
                while (up.getParent() instanceof View && !rowHasText(up, text)) up = (View) up.getParent();
                // It is accepted only when that box holds this one view with the id, so a box
                // around several rows, such as the whole screen, is not taken as a row.
                if (rowHasText(up, text) && withId(up, id, new ArrayList<>()).size() == 1) return v;
            }
        }
        throw new IllegalArgumentException("no row shows " + text + " with " + idName);
    }

    static List<View> withId(View v, int id, List<View> found) {
        // Hidden subtrees are skipped; matches are collected in depth-first order.
        if (!v.isShown()) return found;
        if (v.getId() == id) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) withId(((ViewGroup) v).getChildAt(i), id, found);
        return found;
    }

    static List<View> lists(View v, List<View> found) {
        if (!v.isShown()) return found;
        // Reads as RecyclerView, or AdapterView that is not an AbsSpinner: a Spinner's entries are
        // not shown rows, so pick handles it separately.
        if (v instanceof RecyclerView || v instanceof AdapterView && !(v instanceof android.widget.AbsSpinner)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    static int count(View list) {
        if (list instanceof RecyclerView) return ((RecyclerView) list).getAdapter().getItemCount();
        android.widget.Adapter adapter = list instanceof AutoCompleteTextView ? ((AutoCompleteTextView) list).getAdapter()
                : ((AdapterView<?>) list).getAdapter();
        // An AdapterView with no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** A row as its adapter makes it, laid out nowhere. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static View made(View list, int i) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            // Creates a holder for the item's view type and binds it, as the RecyclerView itself
            // would when laying out that position.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            return holder.itemView;
        }
        if (list instanceof AutoCompleteTextView) {
            android.widget.ListAdapter adapter = ((AutoCompleteTextView) list).getAdapter();
            // No parent is passed, since the suggestions' list is not part of the view tree.
            return adapter.getView(i, null, null);
        }
        // Passing the list as parent lets the adapter inflate the row with that list's layout
        // params.
        View row = ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list);
        if (list instanceof android.widget.AbsListView && ((android.widget.AbsListView) list).getChoiceMode() != android.widget.AbsListView.CHOICE_MODE_NONE
                && row instanceof Checkable) ((Checkable) row).setChecked(((android.widget.AbsListView) list).isItemChecked(i));   // as the list marks its rows
        return row;
    }

    static int position(View list, String text) {
        for (int i = 0; i < count(list); i++) {
            // Tries the adapter item's string form first, which matches plain string adapters
            // without building a row. Each further check builds the row, so a call can build every
            // row up to the match.
            if (!(list instanceof RecyclerView)
                    && String.valueOf((list instanceof AutoCompleteTextView ? ((AutoCompleteTextView) list).getAdapter()
                            : ((AdapterView<?>) list).getAdapter()).getItem(i)).equals(text)) return i;
            // A built row is not attached to any window, so rowHasText deliberately ignores
            // visibility.
            if (rowHasText(made(list, i), text)) return i;
        }
        return -1;
    }

    /** The row that shows text, scrolled to as a user would; a row made by the adapter where the list lays out none. */
    static View row(View list, String text) {
        int at = position(list, text);
        if (at < 0) throw new IllegalArgumentException("no entry " + text);
        View row = null;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(at);
            relayout(list);
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(at);
            // The holder is null when the position still has no laid-out view, and the row is then
            // built from the adapter.
            row = holder == null ? null : holder.itemView;
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(at);
            relayout(list);
            TestSupport.settle();   // a scroll to the end may load more rows, which the list then shows
            relayout(list);
            // Loading more rows can shift entries, so the position is found again after settling.
            at = position(list, text);
            if (at < 0) throw new IllegalArgumentException("no entry " + text);
            // Children hold only visible rows: with first visible position 5 and the entry at 7,
            // the row is child 2. Outside that range getChildAt gives null, and a built row is
            // used instead.
            row = adapterView.getChildAt(at - adapterView.getFirstVisiblePosition());
        }
        return row != null ? row : made(list, at);
    }

    static void relayout(View v) {
        // Runs posted work first, such as a pending scroll, so the layout pass sees it.
        idle();
        // Measures at the view's current size and lays it out in place, laying out its children
        // without a window traversal.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The text as a user reads it: spaces of any kind and length count as one. */
    static boolean same(CharSequence shown, String text) {
        return shown.toString().replaceAll("[\\s\u00a0]+", " ").trim().equals(text);
    }

    static boolean rowHasText(View row, String text) {
        // The whole text of one TextView must match; text split over several views never does.
        if (row instanceof TextView) return same(((TextView) row).getText(), text);
        if (row instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
                if (rowHasText(((ViewGroup) row).getChildAt(i), text)) return true;
        return false;
    }

    /** Prints every row of the list, laid out or not. */
    void rows(View list) {
        // Each row is built from the adapter, so rows scrolled out of sight are printed too,
        // numbered from 0.
        for (int i = 0; i < count(list); i++) {
            System.out.println("row " + i);
            dump(made(list, i), "  ");
        }
    }

    /** Sets the date picker that shows (M/D/YYYY). */
    void date(String mdy) {
        String[] d = mdy.split("/");
        for (View root : roots()) {
            DatePicker picker = datePicker(root);
            if (picker != null) {
                // DatePicker counts months from 0, so the first field is reduced by one; the order
                // given is month, day, year.
                picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[0]) - 1, Integer.parseInt(d[1]));
                return;
            }
        }
        throw new IllegalArgumentException("no date picker shows");
    }

    static DatePicker datePicker(View v) {
        // Unlike the text searches, this one does not check whether the picker is shown.
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A GPS fix, an hour (on the fixes' own clock) after the last one, so that it passes any request's interval. */
    void location(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS first lets listeners registered for that provider receive the fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fixes++;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // 3600000000000 ns is one hour, so fix n lands n hours past the elapsed-realtime clock,
        // and each fix is later than the one before.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixes * 3600000000000L);
        // Lets the main looper's queued work run before the fix is delivered.
        idle();
        shadowOf(lm).simulateLocation(fix);
    }

    /** Switches the device's connectivity and sends the broadcast Android sends. */
    void network(boolean on) {
        // Reports a Wi-Fi network with subtype 0 and marked available, connected or disconnected
        // as asked.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** ACTION [KEY=VALUE ...], as the push service would send it; a word without '=' goes on with the value before. */
    void broadcast(String[] w) {
        // Limited to this app's package, so only its own receivers get it.
        Intent intent = new Intent(w[0]).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String key = null;
        for (int i = 1; i < w.length; i++) {
            // For "ACTION msg=Hello there id=3" the extras become msg = "Hello there" and id =
            // "3".
            if (w[i].contains("=")) intent.putExtra(key = w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
            else intent.putExtra(key, intent.getStringExtra(key) + " " + w[i]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** A file on the device's storage. */
    static void file(String name, String text) throws Exception {
        // Relative to external storage; a name with slashes creates the folders it needs.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        // Overwrites any existing file with the text as UTF-8.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void waitForText(String idName) throws InterruptedException {
        TextView tv = (TextView) view(idName);
        // Waits up to about ten seconds for text to appear, then returns quietly even if it is
        // still empty.
        for (int i = 0; i < 1000 && tv.getText().length() == 0; i++) { idle(); Thread.sleep(10); }
    }

    /**
     * Runs the main looper's pending tasks on the calling thread.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** The screen, then each dialog that shows on it. */
    void dump() {
        dump(activity.getWindow().getDecorView(), "");
        List<Dialog> dialogs = dialogs();
        // The dialogs list is newest first, so walking it backwards prints them in the order they
        // opened.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            System.out.println("dialog:");
            dump(dialogs.get(i).getWindow().getDecorView(), "  ");
        }
    }

    void dump(View v, String indent) {
        // A GONE view and all its children are left out.
        if (v.getVisibility() == View.GONE) return;
        String id = "";
        // Only positive ids are named; app ids lose their package prefix, while framework ids keep
        // theirs.
        if (v.getId() > 0) {
            // An id with no resource name makes getResourceName throw, and the view is then
            // printed with no id.
            try { id = " #" + v.getResources().getResourceName(v.getId()).replace(activity.getPackageName() + ":id/", ""); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof TextView && ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null)
            text += " hint \"" + ((TextView) v).getHint() + "\"";   // e.g. the file a chooser picked
        // Checkable views show their state as [x] or [ ].
        if (v instanceof Checkable) text += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (v instanceof RatingBar) text += " rating " + ((RatingBar) v).getRating();
        if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).getAdapter() != null) {
            android.widget.ListAdapter offers = ((AutoCompleteTextView) v).getAdapter();
            StringBuilder sb = new StringBuilder(" offers:");
            // Lists every entry the adapter currently holds, in adapter order.
            for (int i = 0; i < offers.getCount(); i++) sb.append(" [").append(offers.getItem(i)).append(']');
            text += sb;
        }
        // An INVISIBLE view is not printed, but its children are still visited and printed if they
        // are visible themselves.
        if (v.getVisibility() == View.VISIBLE)
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    static void screenshot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        // A screen not laid out yet has zero size, so 320 by 470 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawn with the class's native graphics mode, so the bitmap holds real pixels.
        root.draw(new Canvas(b));
        // PNG is lossless, so the quality argument of 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screenshot " + file + " " + w + "x" + h);
    }
}
