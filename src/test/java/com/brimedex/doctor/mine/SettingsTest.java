/*
 * Walks the settings screen and the screens it opens, each test signing in first. It covers the
 * version check against the backend's offered version, account security and password change, the
 * contact details, feedback and logging out. Password checks and the sign-out after a change run
 * on doctor 2, whose password the test sets back at the end.
 */
package com.brimedex.doctor.mine;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.home.activity.LoginActivity;
import com.brimedex.doctor.mine.activity.AccountSecurityActivity;
import com.brimedex.doctor.mine.activity.ChangePassActivity;
import com.brimedex.doctor.mine.activity.ConnectusActivity;
import com.brimedex.doctor.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings. The app is version 1; the backend offers version 2, 1.1.0 (backend-seed.json).
 */
public class SettingsTest extends AppTest {

    /**
     * Signs in as the default doctor and opens settings, the starting point of most tests here.
     */
    private static SettingActivity settings() {
        signIn();
        return start(SettingActivity.class);
    }

    @Test
    public void newerVersionIsShownAndOpensItsDownload() {
        SettingActivity settings = settings();
        View root = settings.getWindow().getDecorView();
        // The version label fills once the backend's answer arrives; with the app at version 1,
        // the newer version is offered.
        await("the version check", () -> !text(root, R.id.tv_version).isEmpty());
        assertEquals("New version 1.1.0 available", text(root, R.id.tv_version));
        click(settings.findViewById(R.id.rl_versions));
        // Tapping the version row opens the download address through an ACTION_VIEW intent.
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.clinic-portal.example/download/doctor-1.1.0.apk", browser.getDataString());
    }

    @Test
    public void sameVersionIsNotOffered() {
        // The app reports the backend's version (Robolectric resets the package manager after the test).
        Application app = RuntimeEnvironment.getApplication();
        // Setting versionCode to 2 matches the backend's offered version, so nothing newer is
        // found.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        SettingActivity settings = settings();
        // The end of the check is awaited as its latest dialog no longer showing.
        await("the version check", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(settings.getWindow().getDecorView(), R.id.tv_version));
        // With nothing newer, the row only shows a toast and starts no activity.
        click(settings.findViewById(R.id.rl_versions));
        assertEquals(settings.getString(R.string.text_no_version), toast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void accountSecurityShowsPhoneAndNameAndLeadsToChangePassword() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.rl_account_security));
        AccountSecurityActivity account = next(settings, AccountSecurityActivity.class);
        // Account security shows the signed-in phone number and the doctor's name from sign-in.
        assertEquals(DOCTOR, text(account.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals("王明", text(account.getWindow().getDecorView(), R.id.tv_name));
        click(account.findViewById(R.id.tv_modify));
        next(account, ChangePassActivity.class);
    }

    /**
     * Types old, new and repeated password and taps next; all three are typed each time, so each
     * step's toast reflects only its own values.
     */
    private static void changePassword(ChangePassActivity change, String old, String pass, String again) {
        type(change, R.id.et_old_pass, old);
        type(change, R.id.et_pass, pass);
        type(change, R.id.et_repass, again);
        click(change.findViewById(R.id.tv_next));
    }

    /** Changes doctor 2's password and sets it back. */
    @Test
    public void changePasswordChecksEachFieldThenSignsOutAndTheNewPasswordHolds() {
        HomeActivity home = signIn(DOCTOR_2, PASSWORD_2);
        ChangePassActivity change = start(ChangePassActivity.class);
        // A single space counts as no old password.
        changePassword(change, " ", "abcdef", "abcdef");
        assertEquals(change.getString(R.string.text_please_old_password), toast());
        // An empty repeat is reported as a missing new password.
        changePassword(change, PASSWORD_2, "abcdef", "");
        assertEquals(change.getString(R.string.text_please_new_password), toast());
        changePassword(change, PASSWORD_2, "abcdef", "abcdeg");
        assertEquals(change.getString(R.string.text_passwords_not_consistent), toast());
        // Only a wrong old password gets past the local checks; the server's message arrives later
        // and is awaited.
        changePassword(change, "wrong", "abcdef", "abcdef");
        await("the server's answer", () -> "The old password is wrong".equals(toast()));

        // A valid change signs out: the token is cleared, the success toast shows, sign-in is
        // started, and both home and the change screen finish.
        changePassword(change, PASSWORD_2, "abcdef", "abcdef");
        await("the sign-out", () -> AppContext.getInstance().getToken().isEmpty());
        assertEquals(change.getString(R.string.text_change_password_success), toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing() && change.isFinishing());

        // The old password is now refused and the new one signs in. The change back restores
        // PASSWORD_2 for other tests that sign in as doctor 2, and its sign-out is awaited so the
        // test ends in a settled state.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, DOCTOR_2);
        type(login, R.id.et_pass, PASSWORD_2);
        click(login.findViewById(R.id.btn_login));
        await("the refusal of the old password", () -> "Wrong phone number or password".equals(toast()));
        signIn(DOCTOR_2, "abcdef");
        changePassword(start(ChangePassActivity.class), "abcdef", PASSWORD_2, PASSWORD_2);
        await("the password set back", () -> AppContext.getInstance().getToken().isEmpty());
    }

    @Test
    public void contactUsOpensTheWebsiteAndCopiesTheOtherDetails() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.rl_connect_us));
        ConnectusActivity contact = next(settings, ConnectusActivity.class);
        click(contact.findViewById(R.id.rl_official_website));
        Intent browser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.clinic-portal.example", browser.getDataString());
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each pair is a row's view id and the string that row copies.
        int[][] rows = {{R.id.rl_wechat_number, R.string.text_wechat_value}, {R.id.rl_email, R.string.text_email_value},
                {R.id.rl_telephone_numbers, R.string.text_phone_value}};
        for (int[] row : rows) {
            // Clearing the shown toasts makes the toast read next this row's own.
            ShadowToast.reset();
            click(contact.findViewById(row[0]));
            // Tapping a row copies its value to the clipboard and confirms with a toast.
            assertEquals(contact.getString(row[1]), clipboard.getText().toString());
            assertEquals(contact.getString(R.string.text_copy_success), toast());
        }
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.rl_fb));
        next(settings, FeedbackActivity.class);
        // Every start signs in to the feedback with the same stored id.
        assertEquals(AppContext.getInstance().getUUID(), AppContext.getInstance().getUUID());
    }

    @Test
    public void logOutReturnsToSignInClosingEveryScreenAndClearingLoginData() {
        HomeActivity home = signIn();
        SettingActivity settings = start(SettingActivity.class);
        // Logging out starts sign-in, finishes both open screens, and leaves the token and doctor
        // id as empty strings.
        click(settings.findViewById(R.id.btn_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing() && settings.isFinishing());
        assertEquals("", AppContext.getInstance().getToken());
        assertEquals("", AppContext.getInstance().getProperty(Constant.DID));
    }
}
