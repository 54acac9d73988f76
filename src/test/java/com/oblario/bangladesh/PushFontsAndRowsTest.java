/*
 * Exercises code that runs outside the screens: the messaging service's handling of incoming
 * messages and new tokens, the custom text views' font lookup through FontCache, and the row
 * binding of two adapters. The row tests create a view holder with a throwaway RecyclerView from
 * list as parent, bind position 0, and read the holder's fields directly. Every test here uses one
 * context that wraps the application in AppTheme.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.oblario.bangladesh.customviews.base.FontCache;
import com.oblario.bangladesh.customviews.textview.BoldTextView;
import com.oblario.bangladesh.customviews.textview.ExtraLightTextView;
import com.oblario.bangladesh.fcm.MyFirebaseMessagingService;
import com.oblario.bangladesh.l6b_utilities.Adapter;
import com.oblario.bangladesh.l6b_utilities.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushFontsAndRowsTest {

    /**
     * Wrapping the application in AppTheme gives the views and rows built here the app's theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void aNotificationMessageIsShownAndOpensTheAppWhileADataMessageIsNot() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("score", "145/3");
        // A bundle with only data keys is a data message, and no notification may appear for it.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Adding gcm.n.e and a body turns the same bundle into a notification message, which must
        // be shown with the app's name as title, the body as text and a tap intent aimed at
        // MainActivity.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Rahim hits fifty");
        service.onMessageReceived(new RemoteMessage(data));
        // get(0) is the only notification, since the data message before it posted none.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Harbor Stakes", shadowOf(shown).getContentTitle().toString());
        assertEquals("Rahim hits fifty", shadowOf(shown).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 8.0 and later show it only in a channel that exists.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void aNewTokenIsStoredUnderFcm() throws Exception {
        // The preloaded FCM data is checked first; the new token is made unique with nanoTime so
        // an earlier run's entry cannot match.
        assertTrue(Screens.stored("FCM").contains("example-token"));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String token = "token-" + System.nanoTime();
        service.onNewToken(token);
        Screens.waitFor(() -> {
            try {
                // (?s) lets .* cross line breaks; the entry must have a 20-character key of
                // letters, digits, underscore or dash, holding an object with only this token.
                return Screens.stored("FCM").matches("(?s).*\"[-\\w]{20}\":\\{\"token\":\"" + token + "\"}.*");
            } catch (Exception e) {
                // A failed read counts as not yet stored, so the wait keeps polling.
                return false;
            }
        });
    }

    @Test
    public void theTextViewsUseTheFontsTheyName() {
        // The bold view must not keep the default typeface and must hold the very instance
        // FontCache gives for its file; a file that cannot be loaded falls back to
        // Typeface.DEFAULT.
        Typeface bold = new BoldTextView(context).getTypeface();
        assertNotSame(Typeface.DEFAULT, bold);
        assertSame(FontCache.get("Montserrat-Bold.ttf", context), bold);
        assertNotSame(bold, new ExtraLightTextView(context).getTypeface());
        assertSame(Typeface.DEFAULT, FontCache.get("Missing.ttf", context));
    }

    private RecyclerView list() {
        // Serves only as the parent for onCreateViewHolder, with a linear layout manager as a
        // normal list would have.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    @Test
    public void teamRankingRowsShowTheirFigures() {
        // The team fields are plain strings; in the bound row, matches gains a "Matches : " prefix
        // while the other figures appear as given.
        com.oblario.bangladesh.ranking_fragments.team_utilities.Model team = new com.oblario.bangladesh.ranking_fragments.team_utilities.Model();
        team.rank = "3";
        team.name = "Bangladesh";
        team.ratings = "98";
        team.matches = "27";
        team.points = "2646";
        team.id = "6";
        com.oblario.bangladesh.ranking_fragments.team_utilities.Adapter adapter = new com.oblario.bangladesh.ranking_fragments.team_utilities.Adapter(List.of(team), context);
        com.oblario.bangladesh.ranking_fragments.team_utilities.Adapter.MyHoder row = adapter.onCreateViewHolder(list(), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("3 Bangladesh 98 Matches : 27 2646", String.join(" ", row.rank.getText(), row.name.getText(), row.ratings.getText(), row.matches.getText(), row.points.getText()));
    }

    @Test
    public void recentBallsGetTheCircleOfTheirResult() {
        // Each ball value is paired by index with the drawable its circle must come from: 4, 6 and
        // W have their own circles, 2 gets circle_others and 0 gets circle_l6b.
        String[] balls = {"4", "6", "W", "2", "0"};
        int[] circles = {R.drawable.circle_4, R.drawable.circle_6, R.drawable.circle_wicket, R.drawable.circle_others, R.drawable.circle_l6b};
        for (int i = 0; i < balls.length; i++) {
            Model ball = new Model();
            ball.value = balls[i];
            Adapter adapter = new Adapter(List.of(ball), context);
            Adapter.MyHoder row = adapter.onCreateViewHolder(list(), 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals(balls[i], row.value.getText().toString());
            // getCreatedFromResId reports the drawable resource the background was made from; the
            // ball value is the failure message, so it names the case that broke.
            assertEquals(balls[i], circles[i], shadowOf(row.value.getBackground()).getCreatedFromResId());
        }
    }
}
