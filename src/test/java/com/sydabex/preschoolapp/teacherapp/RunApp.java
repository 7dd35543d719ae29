package com.sydabex.preschoolapp.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: starts the web-service stand-in, then the launcher Activity named in AndroidManifest.xml,
 * as a user would, then runs
 * -Dapp.actions (e.g. "type name Asha; click send; wait result; dump; click result; next; dump"):
 *   type ID TEXT | click ID | pick ID TEXT (the entry with that text of a list, spinner or suggestions) | wait ID (until that TextView has text) | next (go to the Activity the
 *   current one started) | back | dump (print the screen as text);
 * with -Dapp.screenshot=FILE.png it draws the last screen to a PNG (native graphics).
 * Not matched by surefire's default includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=RunApp [-Dapp.actions=...] [-Dapp.screenshot=screen.png]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    Activity activity;

    @Test public void run() throws Exception {
        TestSupport.standIn();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String name = found.get(0).activityInfo.name;
        System.out.println("launching " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        activity = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        idle();
        String actions = System.getProperty("app.actions", "dump");
        for (String a : actions.split(";")) {
            String[] w = a.trim().split("\\s+", 3);
            switch (w[0]) {
                case "type": ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "click": view(w[1]).performClick(); break;
                case "pick": pick(view(w[1]), w.length > 2 ? w[2] : ""); break;
                case "wait": waitForText(w[1]); break;
                case "dump": dump(activity.getWindow().getDecorView(), ""); break;
                case "next": next(); break;
                case "back": activity.onBackPressed(); break;
                case "": break;
                default: throw new IllegalArgumentException("unknown action " + a);
            }
            TestSupport.settle();   // the screen's background work
        }
        String png = System.getProperty("app.screenshot");
        if (png != null) screenshot(activity, png);
    }

    void next() throws InterruptedException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 1000 && started == null; i++) {   // e.g. the splash screen's own timer thread
            idle();
            Thread.sleep(10);
            started = shadowOf(activity).getNextStartedActivity();
        }
        if (started == null) throw new IllegalStateException("no Activity was started");
        System.out.println("next -> " + started.getComponent().getClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, started).setup().get();
        } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    /** Picks the entry with that text: a suggestion of an AutoCompleteTextView, a Spinner item or a list row. */
    void pick(View v, String text) {
        android.widget.Adapter adapter = v instanceof AutoCompleteTextView ? ((AutoCompleteTextView) v).getAdapter()
                : ((android.widget.AdapterView<?>) v).getAdapter();
        int at = -1;
        for (int i = 0; i < adapter.getCount() && at < 0; i++) {
            if (String.valueOf(adapter.getItem(i)).equals(text)) at = i;
            View row = adapter.getView(i, null, v instanceof ViewGroup ? (ViewGroup) v : null);
            if (at < 0 && rowHasText(row, text)) at = i;
        }
        if (at < 0) throw new IllegalArgumentException("no entry " + text);
        if (v instanceof AutoCompleteTextView) {
            android.widget.ListView offered = new android.widget.ListView(activity);
            offered.setAdapter((android.widget.ListAdapter) adapter);
            ((AutoCompleteTextView) v).getOnItemClickListener().onItemClick(offered, null, at, at);
        } else if (v instanceof android.widget.Spinner) {
            ((android.widget.Spinner) v).setSelection(at);
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
            View row = adapter.getView(at, null, list);
            if (row.hasOnClickListeners()) row.performClick();   // e.g. the menu's tiles
            else list.performItemClick(row, at, adapter.getItemId(at));
        }
    }

    static boolean rowHasText(View row, String text) {
        if (row instanceof TextView) return text.equals(((TextView) row).getText().toString());
        if (row instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
                if (rowHasText(((ViewGroup) row).getChildAt(i), text)) return true;
        return false;
    }

    View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    void waitForText(String idName) throws InterruptedException {
        TextView tv = (TextView) view(idName);
        for (int i = 0; i < 1000 && tv.getText().length() == 0; i++) { idle(); Thread.sleep(10); }
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    void dump(View v, String indent) {
        String id = "";
        if (v.getId() > 0) {
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).getAdapter() != null) {
            android.widget.ListAdapter offers = ((AutoCompleteTextView) v).getAdapter();
            StringBuilder sb = new StringBuilder(" offers:");
            for (int i = 0; i < offers.getCount(); i++) sb.append(" [").append(offers.getItem(i)).append(']');
            text += sb;
        }
        if (v.getVisibility() == View.VISIBLE)
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    static void screenshot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screenshot " + file + " " + w + "x" + h);
    }
}
