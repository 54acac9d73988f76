package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * What the tests share: the replacement server of stubs/, started once, and ways to wait for and
 * read what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts MainActivity, or any activity, against the replacement server. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) throws Exception {
        return control(activity, intent).get();
    }

    /** Starts an activity as start() does and gives its controller, to end it as leaving it does. */
    public static <T extends Activity> ActivityController<T> control(Class<T> activity, Intent intent) throws Exception {
        StubServer.start();
        return Robolectric.buildActivity(activity, intent).setup().visible();
    }

    /** Starts the activity that the last one asked for. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Runs the main looper until the condition holds; the app's requests answer on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Lets what a tap started, such as a new page, happen. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row views of a list, laid out the way the screen shows them. */
    public static List<View> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    /** The texts a person sees in the window, top to bottom, then left to right. */
    public static List<String> visibleTexts(Activity activity) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        found.sort((a, b) -> {
            int[] p = new int[2], q = new int[2];
            a.getLocationOnScreen(p);
            b.getLocationOnScreen(q);
            return p[1] != q[1] ? Integer.compare(p[1], q[1]) : Integer.compare(p[0], q[0]);
        });
        List<String> texts = new ArrayList<>();
        for (TextView view : found) texts.add(view.getText().toString());
        return texts;
    }

    private static void collect(View view, List<TextView> found) {
        Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) return;
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The view of the page of that type that the activity shows, in it or in one of its pages. */
    public static View page(Activity activity, Class<? extends Fragment> type) {
        View view = find(((FragmentActivity) activity).getSupportFragmentManager(), type);
        if (view == null) throw new AssertionError(type.getSimpleName() + " is not shown");
        return view;
    }

    private static View find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            View view = type.isInstance(fragment) ? fragment.getView() : find(fragment.getChildFragmentManager(), type);
            if (view != null) return view;
        }
        return null;
    }

    /** Stores a JSON value in the replacement database at once, as another client would. */
    public static void store(String path, String json) throws Exception {
        StubServer.start();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://db.firebaseio.com/" + path + ".json").openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /** Reads the replacement database at a path, as JSON text. */
    public static String stored(String path) throws Exception {
        StubServer.start();
        try (InputStream in = new URL("https://db.firebaseio.com/" + path + ".json").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
