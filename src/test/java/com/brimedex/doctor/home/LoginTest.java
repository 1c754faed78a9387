/*
 * Checks the sign-in screen against the stub backend. The last stored phone number is filled in on
 * start. A correct sign-in reaches home with a token and doctor id stored. A form missing its
 * password is refused at once, and a wrong password is refused by the server with no token kept.
 */
package com.brimedex.doctor.home;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.home.activity.HomeActivity;
import com.brimedex.doctor.home.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void startFillsInTheLastUserName() {
        AppContext.getInstance().setProperty(Constant.USERNAME, DOCTOR);
        LoginActivity login = start(LoginActivity.class);
        assertEquals(DOCTOR, text(login.getWindow().getDecorView(), R.id.et_phone));
    }

    @Test
    public void signInLandsOnHome() {
        HomeActivity home = signIn();
        assertFalse(AppContext.getInstance().getToken().isEmpty());
        assertEquals("1", AppContext.getInstance().getProperty(Constant.DID));
        assertTrue(home.findViewById(R.id.fram_content) != null);
    }

    @Test
    public void blankFieldOrWrongPasswordIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, DOCTOR);
        click(login.findViewById(R.id.btn_login));
        // The refusal is asserted without waiting, so it comes on the spot as the text_login_wring
        // toast.
        assertEquals(login.getString(R.string.text_login_wring), toast());
        type(login, R.id.et_pass, "wrong");
        click(login.findViewById(R.id.btn_login));
        // The earlier toast is still the latest, so the test waits for a different one, the
        // server's reply.
        await("the server's answer", () -> !login.getString(R.string.text_login_wring).equals(toast()));
        assertTrue(AppContext.getInstance().getToken().isEmpty());
    }
}
