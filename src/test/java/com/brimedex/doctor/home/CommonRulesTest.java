/*
 * Tests the shared plumbing: how server answers and thrown errors become BaseDataEvents posted on
 * the bus, the RxUtils checks for a token and for a network, the AppContext store of doctor
 * details and the token, and the AppManager activity stack. Mapping subclasses BaseHttpClientEvent
 * to call its two converters directly. Posted records each bus event in arrival order, so the
 * tests can check both how many events came and at what position.
 */
package com.brimedex.doctor.home;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brimedex.doctor.AppTest;
import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.AppManager;
import com.brimedex.doctor.common.Constant;
import com.brimedex.doctor.common.bean.DoctorInfo;
import com.brimedex.doctor.common.event.AuthFailureEvent;
import com.brimedex.doctor.common.exception.ApiException;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.AppService;
import com.brimedex.doctor.common.network.base.BaseHttpClientEvent;
import com.brimedex.doctor.common.network.bean.ResponseResult;
import com.brimedex.doctor.common.network.event.BaseDataEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.RxUtils;
import com.brimedex.doctor.home.activity.ForgetPasswordActivity;
import com.brimedex.doctor.home.activity.LoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the home jobs: answer and error mapping, request checks, property store, screen stack. */
public class CommonRulesTest extends AppTest {

    /** Reaches the mapping as the request classes do. */
    private static class Mapping extends BaseHttpClientEvent {
        /**
         * The answer is parsed with the Gson the app's service builds, so the JSON fields map to
         * ResponseResult as they do for real requests.
         */
        static BaseDataEvent answer(String json) {
            BaseDataEvent event = new BaseDataEvent();
            resultSuccessConvert(AppService.buildGson().fromJson(json, ResponseResult.class), event);
            return event;
        }

        static BaseDataEvent failure(Throwable throwable) {
            BaseDataEvent event = new BaseDataEvent();
            resultFailureConvert(throwable, event);
            return event;
        }
    }

    /** Events posted on the bus. */
    public static class Posted {
        /**
         * Kept in arrival order, so an index in this list tells which post came first.
         */
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(BaseDataEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(AuthFailureEvent event) {
            events.add(event);
        }
    }

    @Test
    public void answersAndErrorsBecomeEvents() {
        Posted posted = new Posted();
        // Posted has to be registered before the conversions, or their posts go unrecorded.
        BusUtils.reg(posted);
        BaseDataEvent ok = Mapping.answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"x\"}");
        // Code 200 gives result state 0, and the event keeps the answer's data.
        assertEquals(0, ok.getResultSate());
        assertEquals("x", ok.getData());
        BaseDataEvent refused = Mapping.answer("{\"code\":205,\"msg\":\"Wrong\",\"data\":\"x\"}");
        // Any other server code gives state -1 and keeps the code and message, but the data is
        // dropped.
        assertEquals(-1, refused.getResultSate());
        assertEquals(205, refused.getCode());
        assertEquals("Wrong", refused.getMsg());
        assertNull(refused.getData());
        // Each conversion posts its own event, so two answers make two posts.
        assertEquals(2, posted.events.size());
        // an expired sign-in, from the server or from the token check, also posts AuthFailureEvent
        Mapping.answer("{\"code\":202,\"msg\":\"Expired\"}");
        BaseDataEvent noToken = Mapping.failure(new ApiException(CodeConstant.APP_CODE_ID_AUTH_FAILURE, "No token"));
        // The event takes the exception's own code, here -101, and its message.
        assertEquals(-101, noToken.getCode());
        assertEquals("No token", noToken.getMsg());
        // The 202 answer adds a data event and an AuthFailureEvent at positions 2 and 3, and the
        // token failure adds two more at 4 and 5, making six. In each pair the data event comes
        // first.
        assertEquals(6, posted.events.size());
        assertTrue(posted.events.get(3) instanceof AuthFailureEvent);
        assertTrue(posted.events.get(5) instanceof AuthFailureEvent);
        BaseDataEvent io = Mapping.failure(new IOException("refused"));
        // An IOException maps to the network-unavailable code and the network_error text.
        assertEquals(CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE, io.getCode());
        assertEquals(AppContext.string(R.string.network_error), io.getMsg());
        BaseDataEvent other = Mapping.failure(new IllegalStateException());
        assertEquals(-1, other.getResultSate());
        // Any other throwable gives state -1 and the generic request-failure text.
        assertEquals(AppContext.string(R.string.network_request_failure), other.getMsg());
        // The I/O and the other failure each post one event and no AuthFailureEvent: 6 + 2 = 8.
        assertEquals(8, posted.events.size());
        BusUtils.unReg(posted);
    }

    @Test
    public void requestChecksPassOrFailWithTheirCode() {
        AppContext.getInstance().setToken("token");
        assertPasses(RxUtils.checkNetworkConnection());
        // With a token set, both checks emit nothing and complete.
        assertPasses(RxUtils.checkTokenAndUid());
        AppContext.getInstance().setToken("");
        // An empty token makes the check fail with the auth-failure code.
        assertFails(RxUtils.checkTokenAndUid(), CodeConstant.APP_CODE_ID_AUTH_FAILURE);
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set on the Robolectric shadow, the network check fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFails(RxUtils.checkNetworkConnection(), CodeConstant.APP_CODE_NETWORK_NOT_AVAILABLE);
    }

    @Test
    public void propertiesAreKeptInTheNamedStore() {
        AppContext app = AppContext.getInstance();
        // Before anything is saved, a missing text property reads as "" and a missing int property
        // as 0.
        assertEquals("", app.getProperty(Constant.HOSPITAL));
        assertEquals(0, app.getPropertyInt(Constant.AGE));
        DoctorInfo doctor = new DoctorInfo();
        doctor.setName(DOCTOR);
        doctor.setNick("Li Na");
        doctor.setMoney(12.5f);
        doctor.setHospital("City Hospital");
        doctor.setDepartment("Cardiology");
        doctor.setAge(41);
        doctor.setSex(true);
        app.saveDoctor(doctor);
        app.setToken("token");
        DoctorInfo read = app.readDoctor();
        assertEquals("Li Na", read.getNick());
        assertEquals(12.5f, read.getMoney(), 0);
        assertEquals(41, read.getAge());
        assertTrue(read.isSex());
        assertEquals("token", app.getToken());
        // The doctor's details are written to the named preferences file SP_INFO_FILE.
        assertEquals("City Hospital", app.getSharedPreferences(Constant.SP_INFO_FILE, Context.MODE_PRIVATE)
                .getString(Constant.HOSPITAL, null));
        // Clearing the login info resets nick, money and token, but keeps the name and the
        // department.
        app.cleanLoginInfo();
        read = app.readDoctor();
        assertEquals("", read.getNick());
        assertEquals(0f, read.getMoney(), 0);
        assertEquals(DOCTOR, read.getName());
        assertEquals("Cardiology", read.getDepartment());
        assertEquals("", app.getToken());
        doctor.setName(null);
        app.saveDoctor(doctor);
        // A null name is saved in a way that reads back as "".
        assertEquals("", app.readDoctor().getName());
    }

    @Test
    public void screenStackFinishesAllButTheExceptedThenAll() {
        LoginActivity first = start(LoginActivity.class);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        LoginActivity second = start(LoginActivity.class);
        // Every activity not of the given class is finished, so both LoginActivity instances stay
        // open; AppExit then finishes the rest.
        AppManager.getAppManager().finishAllActivity(LoginActivity.class);
        assertTrue(forget.isFinishing());
        assertFalse(first.isFinishing() || second.isFinishing());
        AppManager.getAppManager().AppExit();
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    /**
     * A passing check emits no value and then completes.
     */
    private static void assertPasses(Observable<Object> check) {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        check.subscribe(subscriber);
        subscriber.assertNoValues();
        subscriber.assertCompleted();
    }

    private static void assertFails(Observable<Object> check, int code) {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        check.subscribe(subscriber);
        subscriber.assertError(ApiException.class);
        // Only the first error is inspected; its code must equal the expected one.
        assertEquals(code, ((ApiException) subscriber.getOnErrorEvents().get(0)).getCode());
    }
}
