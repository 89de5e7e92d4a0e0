/*
 * A JUnit rule. Before each test it starts a StandInServer on port 0, so the system picks a free
 * port, and seeds its teams. It then writes the signed-in user u1 "Tester" and the server's
 * address into the app's SharedPreferences; after the test it stops the server. It also provides
 * the static helpers tests use to pump the main looper and to tally the rows an adapter reports.
 */
package cn.melvavel.im;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.melvavel.base.http.api.UserInfoApi;
import com.melvavel.base.utils.SpManager;
import com.melvavel.jimsdk.http.model.LoginModel;
import com.melvavel.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server on a free loopback port and signs a user in, as sign-in would.
 */
public class TestServer extends ExternalResource {

    public static final String USER_UID = "u1";
    public static final String NICKNAME = "Tester";

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0);
        server.seedTeams();
        // commit writes synchronously, so the login, user info and address are stored before any
        // activity under test reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpManager.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(SpManager.KEY_LOGIN_MODEL, new Gson().toJson(new LoginModel(USER_UID, NICKNAME)))
                .putString(SpManager.KEY_USER_INFO, new Gson().toJson(new UserInfoApi.UserInfo(USER_UID, "", NICKNAME)))
                .putString(SpManager.KEY_SERVER_ADDRESS, server.getAddress())
                .commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up with an AssertionError after 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper by 20 ms so posted work runs, then sleeps 5 ms
            // of real time so background threads can post their answers.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After the condition holds, 500 ms more of looper time runs, so delayed follow-up work
        // also settles. waitFor(() -> true) is therefore a plain settle.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The row count that an adapter's reported insertions and removals add up to. */
    public static int[] reportedRows(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer update the count while the caller reads
        // it.
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change carries no delta, so the tally resets to the adapter's real size.
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Range notifications are summed: 20 rows, 5 inserted and 1 removed give 24. A
                // range reported without its matching change shows up as a difference from
                // getItemCount.
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        return rows;
    }
}
