/*
 * Runs the YourCoins_peldera screen end to end against a local RewardsServer rooted in a temporary
 * folder. Each test writes a JSON file named after the device id set in start, opens the activity
 * and waits for its background load. It then checks the rendered list, the latest toast, or
 * whether the screen finished. The main case also follows a claim button into Transaction_Activity
 * to check the hand-off.
 */
package com.peldera.peldera_library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class YourCoinsTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    RewardsServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port. The rewards.api property carries its URL to the
        // code under test, and the fixed ANDROID_ID "dev7" matches the data file name written by
        // data().
        server = new RewardsServer(0, dir.getRoot());
        System.setProperty("rewards.api", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev7");
    }

    @After
    public void stop() {
        // Clearing the property keeps one test's server URL from reaching the next.
        server.stop();
        System.clearProperty("rewards.api");
    }

    // Opens the screen and waits for its load: the serial executor runs the marker after the task
    YourCoins_peldera open() throws Exception {
        YourCoins_peldera a = Robolectric.buildActivity(YourCoins_peldera.class).setup().get();
        FutureTask<Object> done = new FutureTask<>(() -> null);
        // The 10-second limit fails the test instead of hanging it. Idling the main looper
        // afterwards runs the UI updates the finished task posted.
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    View row(YourCoins_peldera a, int i, String date, String offer, String coin, String status) {
        // A null convertView forces a fresh row, so each call checks the adapter's binding. The
        // method returns the row's claim button for visibility and click checks.
        View v = a.coinList.getAdapter().getView(i, null, a.coinList);
        assertEquals(date, ((TextView) v.findViewById(R.id.date)).getText().toString());
        assertEquals(offer, ((TextView) v.findViewById(R.id.offer)).getText().toString());
        assertEquals(coin, ((TextView) v.findViewById(R.id.coin)).getText().toString());
        assertEquals(status, ((TextView) v.findViewById(R.id.status)).getText().toString());
        return v.findViewById(R.id.ClaimConversion);
    }

    void data(String json) throws Exception {
        Files.writeString(new File(dir.getRoot(), "dev7.json").toPath(), json);
    }

    @Test
    public void listsTheUsersTransactionsAndOpensAClaim() throws Exception {
        // The two transactions differ in is_mc_allow. The asserts expect only the "true" one to
        // show its claim button, with the amount shown as pay_to_user plus the currency, such as
        // "50 Gems".
        data("{\"currency\": \"Gems\", \"coins\": ["
                + "{\"the_date\": \"2024-03-01\", \"oname\": \"Survey\", \"pay_to_user\": 50, \"status\": \"clicked\", \"is_mc_allow\": \"true\"},"
                + "{\"the_date\": \"2024-03-02\", \"oname\": \"Game\", \"pay_to_user\": 7, \"status\": \"clicked\", \"is_mc_allow\": \"false\"}]}");
        YourCoins_peldera a = open();
        // The expected title joins "Earn " with the served currency.
        assertEquals("Earn Gems", a.TitleName.getText().toString());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(2, a.coinList.getAdapter().getCount());
        View claim = row(a, 0, "2024-03-01", "Survey", "50 Gems", "clicked");
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals(View.GONE, row(a, 1, "2024-03-02", "Game", "7 Gems", "clicked").getVisibility());

        // The intent started by the click is replayed into a real Transaction_Activity. This
        // checks that the CoinItem and currency survive the trip through the extras.
        claim.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        Transaction_Activity t = Robolectric.buildActivity(Transaction_Activity.class, next).setup().get();
        assertEquals("Survey", ((TextView) t.findViewById(R.id.transaction_offer)).getText().toString());
        assertEquals("2024-03-01", ((TextView) t.findViewById(R.id.transaction_date)).getText().toString());
        assertEquals("50 Gems", ((TextView) t.findViewById(R.id.transaction_coin)).getText().toString());
        assertEquals("clicked", ((TextView) t.findViewById(R.id.transaction_status)).getText().toString());
    }

    @Test
    public void noTransactionsToastsAndCloses() throws Exception {
        // No data file is written for this test, and the expected outcome is a toast plus a
        // finishing screen.
        YourCoins_peldera a = open();
        assertEquals("No Transaction Available. Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void badAnswerOrNoServerToastsAndStaysOpen() throws Exception {
        // A malformed body and a stopped server must both give the same connection toast and leave
        // the screen open. reset clears the first toast, so the second assert can only pass on a
        // new one.
        data("<html>");
        assertFalse(open().isFinishing());
        assertEquals("Please Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        server.stop();
        assertFalse(open().isFinishing());
        assertEquals("Please Check your Internet Connection.", ShadowToast.getTextOfLatestToast());
    }
}
