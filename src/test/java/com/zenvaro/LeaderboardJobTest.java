/*
 * Reads the dashboard's leaderboard tab. The tab asks the server with getleaderboard and lists
 * each entry's rank, name, marks and time as consecutive texts.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Leaderboard: ranks, names, marks and times of the ended mock tests, from the server. */
public class LeaderboardJobTest extends AppTest {

    /** Opens the dashboard's tab and waits for its list to get its adapter. */
    static Activity tab(int position, int list) throws Exception {
        // Waits until the tab's list view exists and has an adapter, because the fragment only
        // appears after the tab is selected.
        Activity dashboard = dashboard("user@example.com", "user123");
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idleUntil(() -> dashboard.findViewById(list) != null && ((RecyclerView) dashboard.findViewById(list)).getAdapter() != null);
        idleFor(100);
        return dashboard;
    }

    @Test
    public void leaderboardShowsTheEndedTests() throws Exception {
        Activity dashboard = tab(1, R.id.rvLeaderboard);
        screenshot(dashboard, "leaderboard");
        assertEquals("2", server.lastParams("getleaderboard").get("user_id"));
        // The first four texts are the first entry's rank, name, marks and time.
        assertEquals(List.of("1", "Oliver Ordinary", "4/180", "09:00"), texts(dashboard.findViewById(R.id.rvLeaderboard)).subList(0, 4));
    }

    @Test
    public void timeIsMinutesAndSeconds() throws Exception {
        // Ends a mock test for user 1 by posting to the server directly, with a time of 3725
        // seconds.
        HttpURLConnection post = (HttpURLConnection) new URL(server.root() + "/webservice/endmocktest").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("user_id=1&quiz_id=2&time=3725".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        Activity dashboard = tab(1, R.id.rvLeaderboard);
        // 3725 seconds is 62 minutes and 5 seconds, shown as 62:05 in the second entry.
        assertEquals(List.of("1", "Oliver Ordinary", "4/180", "09:00", "2", "Priya Premium", "3/180", "62:05"),
                texts(dashboard.findViewById(R.id.rvLeaderboard)));
    }
}
