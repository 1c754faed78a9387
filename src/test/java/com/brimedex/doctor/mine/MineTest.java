/*
 * Exercises the mine tab and the coin screens after sign-in. The tab first shows the doctor stored
 * at sign-in and later the fetched details. A pull refresh reloads them, and the tab's rows open
 * the diagnosis record, coins and settings. The coins screen previews the newest records and leads
 * to a paged list whose records add up to the balance. A doctor with fewer than four records sees
 * them all.
 */
package com.brimedex.doctor.mine;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.bean.Coin;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.mine.activity.CoinActivity;
import com.brimedex.doctor.mine.activity.CoinListActivity;
import com.brimedex.doctor.mine.activity.DiagnosisRecordActivity;
import com.brimedex.doctor.mine.activity.SettingActivity;
import com.brimedex.doctor.mine.fragment.MineFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab and the coins screens. Seed: doctor 1 has 150 coins in 11 records (opening
 * balance of 100, then 5 for each of 10 diagnoses), doctor 2 has 2 records; a diagnosis sent by
 * another test adds one record of 5.
 */
public class MineTest extends AppTest {

    @Test
    public void cardShowsTheStoredDoctorThenTheFetchedOneAndRefreshes() {
        HomeActivity home = signIn();
        home.findViewById(R.id.rb_mine).performClick();
        // Running the pending fragment transaction makes the MineFragment's view exist before it
        // is searched for.
        home.getSupportFragmentManager().executePendingTransactions();
        View card = null;
        // The last MineFragment's view found is kept; it is copied into mine because a lambda
        // needs an effectively final variable.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            card = fragment instanceof MineFragment ? fragment.getView() : card;
        }
        View mine = card;
        // What sign-in stored shows before the fetch, which adds hospital, title and counts.
        assertEquals("王明", text(mine, R.id.tv_name));
        // The stored balance shows as whole coins with two decimals, e.g. "150.00 coins".
        assertTrue(text(mine, R.id.tv_coin_number).matches("\\d+\\.00 coins"));
        assertEquals("", text(mine, R.id.tv_hospital));
        await("the fetched doctor", () -> !text(mine, R.id.tv_hospital).isEmpty());
        assertEquals("City Heart Hospital", text(mine, R.id.tv_hospital));
        assertEquals("(Chief physician)", text(mine, R.id.tv_level));
        assertEquals("7", text(mine, R.id.tv_binded_number));
        assertTrue(Integer.parseInt(text(mine, R.id.tv_notic_number)) >= 10);

        ((TextView) mine.findViewById(R.id.tv_hospital)).setText("");
        SwipeRefreshLayout refresh = mine.findViewById(R.id.refresh_layout);
        pull(refresh);
        // The pull starts the refresh at once; it ends when the fetch has answered.
        assertTrue(refresh.isRefreshing());
        await("the refreshed doctor", () -> !refresh.isRefreshing());
        assertEquals("City Heart Hospital", text(mine, R.id.tv_hospital));

        // Each row starts its screen from the home activity.
        click(mine.findViewById(R.id.rl_diagnosis));
        next(home, DiagnosisRecordActivity.class);
        click(mine.findViewById(R.id.rl_currency));
        next(home, CoinActivity.class);
        click(mine.findViewById(R.id.rl_settings));
        next(home, SettingActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void coinsShowBalanceAndFourRecordsAndMoreLeadsToThePagedList() {
        signIn();
        CoinActivity coins = start(CoinActivity.class);
        RecyclerView preview = coins.findViewById(R.id.rv_content);
        await("the coin records", () -> preview.getAdapter().getItemCount() > 0);
        // The preview holds four records, the newest first, a 5.00 diagnosis payment.
        assertEquals(4, preview.getAdapter().getItemCount());
        assertEquals("5.00 coins", text(preview.getChildAt(0), R.id.tv_money));
        assertNotEquals("", text(preview.getChildAt(0), R.id.tv_time));

        click(coins.findViewById(R.id.tv_more));
        CoinListActivity list = next(coins, CoinListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // loaded is the adapter's data list, so each await reads it again as pages are added.
        List<Coin> loaded = ((BaseListAdapter<Coin>) rows.getAdapter()).getDatas();
        await("the first page", () -> loaded.size() > 0);
        // A page is 10 records, and the first four must match the preview row for row.
        assertEquals(10, loaded.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(text(preview.getChildAt(i), R.id.tv_content), loaded.get(i).getContent());
        }
        // Scrolling to the end loads the next page; with it the records add up to the balance.
        rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Two seconds of looper time let the smooth scroll reach the end, which asks for page 2.
        shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("the second page", () -> loaded.size() > 10);
        // Summing every record gives the balance: 100 + 10 * 5 = 150, shown as "150.00 coins". The
        // last, oldest record is the opening balance.
        float sum = 0;
        for (Coin coin : loaded) {
            sum += coin.getMoney();
        }
        assertEquals("Opening balance", loaded.get(loaded.size() - 1).getContent());
        assertEquals(text(coins.getWindow().getDecorView(), R.id.tv_coin), String.format("%.2f coins", sum));
    }

    @Test
    public void fewerThanFourRecordsAreAllShown() {
        // Doctor 2's two records fit the preview, so all show and the last one, index shown - 1 =
        // 1, is the opening balance.
        signIn(DOCTOR_2, PASSWORD_2);
        CoinActivity coins = start(CoinActivity.class);
        RecyclerView preview = coins.findViewById(R.id.rv_content);
        await("the coin records", () -> preview.getAdapter().getItemCount() > 0);
        int shown = preview.getAdapter().getItemCount();
        assertTrue(shown < 4);
        assertEquals("Opening balance", text(preview.getChildAt(shown - 1), R.id.tv_content));
    }
}
