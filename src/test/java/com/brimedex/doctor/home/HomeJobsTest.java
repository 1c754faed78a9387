/*
 * Tests whole user flows, driven through real activities by the AppTest helpers against the
 * `backend` that AppTest provides. The flows are: the forgotten-password code countdown and form
 * checks, switching home tabs and exiting with two backs, getting the tabs back after recreation,
 * logging out, being sent back to sign-in when the token is unknown or empty, and requests made
 * without a network. The local helpers find the single visible tab, send the back key, and check
 * the signed-out state: Login open, other screens finishing, token and DID cleared, phone filled
 * in.
 */
package com.brimedex.doctor.home;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.contacts.fragment.ContactsFragment;
import com.brimedex.doctor.home.activity.ForgetPasswordActivity;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.home.activity.LoginActivity;
import com.brimedex.doctor.index.fragment.IndexFragment;
import com.brimedex.doctor.mine.activity.SettingActivity;
import com.brimedex.doctor.mine.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password, home, log out, expired sign-in, no network. */
public class HomeJobsTest extends AppTest {

    @Test
    public void forgottenPasswordAsksForACodeAndResets() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tv_forget_pass));
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        Button code = forget.findViewById(R.id.btn_code);
        click(code);
        // With the phone field empty, the code button only shows a toast asking for the phone.
        assertEquals(forget.getString(R.string.text_login_phone), toast());
        // an unknown phone: the server's message, and the button comes back at once
        type(forget, R.id.et_phone, "13899999999");
        click(code);
        // When the server refuses, the button is enabled again straight away, so the test can wait
        // on that.
        await("the server's refusal", code::isEnabled);
        assertEquals("No account with this phone number", toast());
        assertEquals(forget.getString(R.string.text_forget_code), code.getText().toString());
        type(forget, R.id.et_phone, DOCTOR_2);
        click(code);
        // For a known phone, the button shows the 60-second countdown as soon as it is clicked.
        assertEquals(forget.getString(R.string.text_forget_code_format, 60), code.getText().toString());
        await("the code", () -> forget.getString(R.string.text_verify_code).equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Moving the main looper on 30 seconds leaves 60 - 30 = 30 on the button, which stays
        // disabled; after 30 more seconds the button is enabled and shows its first text again.
        assertEquals(forget.getString(R.string.text_forget_code_format, 30), code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(code.isEnabled());
        assertEquals(forget.getString(R.string.text_forget_code), code.getText().toString());

        View submit = forget.findViewById(R.id.btn_submit);
        // Submit checks its fields in order, and stops at the first failure with its toast: code,
        // then new password, then the repeated password, then whether the two passwords match.
        click(submit);
        assertEquals(forget.getString(R.string.text_verification_code), toast());
        type(forget, R.id.et_code, "000000");
        type(forget, R.id.et_pass, PASSWORD_2);
        click(submit);
        assertEquals(forget.getString(R.string.text_please_new_password), toast());
        type(forget, R.id.et_repass, PASSWORD_2 + "0");
        click(submit);
        assertEquals(forget.getString(R.string.text_passwords_not_consistent), toast());
        type(forget, R.id.et_repass, PASSWORD_2);
        click(submit);
        // "000000" passes every local check, so only the server rejects it.
        await("the server's refusal", () -> "Wrong verification code".equals(toast()));
        // backend.lastCode gives the code that was sent to this phone.
        type(forget, R.id.et_code, backend.lastCode(DOCTOR_2));
        click(submit);
        // A successful reset finishes the screen and shows the success toast.
        await("the reset", forget::isFinishing);
        assertEquals(forget.getString(R.string.text_change_password_success_), toast());
        // set to the seeded password again: signing in with it shows what was sent was stored
        signIn(DOCTOR_2, PASSWORD_2);
    }

    @Test
    public void homeSwitchesTabsAndExitsOnTwoBacks() {
        HomeActivity home = signIn();
        Fragment index = shown(home);
        // The index tab is the first one shown.
        assertTrue(index instanceof IndexFragment);
        click(home.findViewById(R.id.rb_inform));
        assertTrue(shown(home) instanceof ContactsFragment);
        click(home.findViewById(R.id.rb_mine));
        Fragment mine = shown(home);
        assertTrue(mine instanceof MineFragment);
        rotate(home);
        assertFalse("kept through a rotation", home.isDestroyed());
        assertSame(mine, shown(home));
        click(home.findViewById(R.id.rb_index));
        // Going back to the index tab gives the very same fragment, so tabs are hidden and shown,
        // not created anew.
        assertSame(index, shown(home));

        back(home);
        // The first back only shows the exit toast; the second finishes home.
        assertEquals(home.getString(R.string.app_exit), toast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    /** Recreated, home takes back the restored tabs, and a refresh cut off with the old Me tab holds up no new one. */
    @Test
    public void aRecreatedHomeTakesBackItsTabs() {
        HomeActivity home = signIn();
        click(home.findViewById(R.id.rb_inform));
        click(home.findViewById(R.id.rb_mine));
        refresh(shown(home));
        HomeActivity again = recreate(home);
        Fragment mine = shown(again);
        assertTrue(mine instanceof MineFragment);
        // Three fragments, one for each tab visited: the restored ones are taken back, not added a
        // second time.
        assertEquals(3, again.getSupportFragmentManager().getFragments().size());
        assertTrue(refresh(mine).isRefreshing());
        click(again.findViewById(R.id.rb_inform));
        assertTrue(shown(again) instanceof ContactsFragment);
    }

    private static SwipeRefreshLayout refresh(Fragment tab) {
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.refresh_layout);
        // pull comes from AppTest and starts the swipe refresh on this layout.
        pull(refresh);
        return refresh;
    }

    @Test
    public void logOutFromSettingsReturnsToSignIn() {
        HomeActivity home = signIn();
        click(home.findViewById(R.id.rb_mine));
        click(home.findViewById(R.id.rl_settings));
        SettingActivity settings = next(home, SettingActivity.class);
        click(settings.findViewById(R.id.btn_logout));
        // The settings screen is both where sign-in is opened from and one of the screens that
        // must finish, along with home.
        assertSignedOut(settings, home, settings);
    }

    @Test
    public void expiredOrMissingTokenReturnsToSignIn() {
        HomeActivity home = signIn();
        // a token the server does not know: it answers 202
        AppContext.getInstance().setToken("expired");
        click(home.findViewById(R.id.rb_inform));
        // The 202 answer finishes home and opens sign-in. The phone number stays filled in, so
        // typing the password alone signs in again.
        LoginActivity login = assertSignedOut(home, home);
        type(login, R.id.et_pass, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        home = next(login, HomeActivity.class);
        // An empty token fails the local check before any request goes out, with the same result.
        AppContext.getInstance().setToken("");
        click(home.findViewById(R.id.rb_inform));
        assertSignedOut(home, home);
    }

    @Test
    public void withoutNetworkRequestsEndWithTheNetworkMessageAndTheRetryAsksPageOne() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_pass, PASSWORD);
        // Signing in with no network ends with the network message as a toast.
        click(login.findViewById(R.id.btn_login));
        String network = login.getString(R.string.network_error);
        await("the network message", () -> network.equals(toast()));
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.rv_content);
        // Home opened with no network shows the Reports list with only its footer row, which
        // carries the network message.
        await("the footer", () -> list.getChildCount() == 1);
        assertEquals(network, text(list.getChildAt(0), R.id.tv_msg));
        // Back online, a drag of the Reports list asks page 1 again.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Dragging the list refreshes it, which asks for page 1 again.
        drag(list);
        BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
        await("page 1", () -> rows.getDataSize() > 0);
        assertEquals(12, rows.getDataSize());
        // Page 1 brings back 12 rows and leaves the adapter in the load-more state.
        assertEquals(BaseListAdapter.STATE_LOAD_MORE, rows.getState());
    }

    private static Fragment shown(HomeActivity home) {
        // Idling first lets pending fragment transactions run. The loop then fails if more than
        // one tab is visible, and returns null if none is.
        idle();
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue("one tab shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static void back(HomeActivity home) {
        // onKeyUp is called directly with a back-key up event, and the loop is idled so its toast
        // or finish takes effect.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The sign-in screen opens with the others finished and the login data cleared. */
    private static LoginActivity assertSignedOut(Activity from, Activity... others) {
        // `from` must have started LoginActivity, which next then returns.
        LoginActivity login = next(from, LoginActivity.class);
        for (Activity other : others) {
            assertTrue(other.isFinishing());
        }
        assertFalse(login.isFinishing());
        assertEquals("", AppContext.getInstance().getToken());
        assertEquals("", AppContext.getInstance().getProperty(Constant.DID));
        // The phone field shows DOCTOR, the name that cleanLoginInfo keeps.
        assertEquals(DOCTOR, text(login.getWindow().getDecorView(), R.id.et_phone));
        return login;
    }
}
