/*
 * Application subclass that keeps a static reference to itself, sets up leak detection and the
 * feedback account at start, and reads and writes the logged-in doctor through the property store
 * of BaseApplication. saveDoctor writes doctor.* keys from either a LoginData or a DoctorInfo, and
 * readDoctor rebuilds a DoctorInfo from the same keys. cleanLoginInfo clears some of those keys
 * together with the token. On an AuthFailureEvent from the event bus it clears the login, opens
 * LoginActivity and finishes the tracked activities, which needs the bus registration made in
 * onCreate.
 */
package com.brimedex.doctor.common;

import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.brimedex.doctor.common.base.BaseApplication;
import com.brimedex.doctor.common.bean.DoctorInfo;
import com.brimedex.doctor.common.event.AuthFailureEvent;
import com.brimedex.doctor.common.network.bean.LoginData;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.common.utils.SubscriptionManage;
import com.brimedex.doctor.home.activity.LoginActivity;
import com.squareup.leakcanary.LeakCanary;

import java.util.Properties;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用全局上下文，保存医生登录信息
 */
public class AppContext extends BaseApplication {

    private static final String TAG = "AppContext";

    public SubscriptionManage subscriptionManage;
    /**
     * Set in onCreate; getInstance returns null if called before the application has been created.
     */
    private static AppContext instance;
    // 是否加密
    public static final boolean ENCRYPTED = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the feedback call below, because that call reaches getUUID through
        // getInstance().
        instance = this;
        subscriptionManage = new SubscriptionManage();
        LeakCanary.install(this);
        /*反馈SDK在初始化时自动帮助用户注册或登录获取账号*/
        FeedbackAPI.initOpenImAccount(this, Constant.ALBC_KEY, getInstance().getUUID(), "YOUR_FEEDBACK_PASSWORD");
        // Registration lets onResponseMessage receive AuthFailureEvent until onTerminate
        // unregisters.
        BusUtils.reg(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BusUtils.unReg(this);
    }

    /*单例*/
    public static synchronized AppContext getInstance() {
        return instance;
    }

    /**
     * Runs on the main thread: stored login data is cleared first, then LoginActivity is started,
     * then AppManager.finishAllActivity is called with LoginActivity.class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(AuthFailureEvent dataEvent) {
        cleanLoginInfo();
        startLoginActivity();
        AppManager.getAppManager().finishAllActivity(LoginActivity.class);
    }

    public void startLoginActivity() {
        Intent i = new Intent(this, LoginActivity.class);
        // 非Activity环境启动Activity需要新的任务栈
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    /**
     * A random id made at the first start and stored, so every later start returns the same id.
     */
    public String getUUID() {
        // An empty value is treated like a missing one, so a blank stored id is replaced by a
        // fresh random UUID and written back under app.account_id.
        String uuid = getProperty(Constant.ACCOUNT_ID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            setProperty(Constant.ACCOUNT_ID, uuid);
        }
        return uuid;
    }


    /**
     * Writes the four login fields in one setProperties call; the anonymous Properties subclass
     * fills itself in its initializer block, using the final loginData parameter.
     */
    public void saveDoctor(final LoginData loginData) {
        setProperties(new Properties() {{
            setProperty(Constant.DID, String.valueOf(loginData.getDid()));
            setProperty(Constant.DNAME, loginData.getDname());
            setProperty(Constant.USERNAME, loginData.getUsername());
            setProperty(Constant.MONEY, "" + loginData.getMoney());
        }});
    }

    /**
     * "" + money gives Float.toString, so 12.5f is stored as "12.5", the text readDoctor later
     * reads back through getPropertyFloat.
     */
    public void saveMoney(float money) {
        setProperty(Constant.MONEY, "" + money);
    }

    /**
     * Profile update that overwrites every doctor key except the id. A null name is stored as an
     * empty string, while the other fields go through "" + value, so a null hospital becomes the
     * text "null". Sex is kept as "1" for true and "2" for false.
     */
    public void saveDoctor(final DoctorInfo doctorInfo) {
        setProperties(new Properties() {{
            setProperty(Constant.USERNAME, doctorInfo.getName() == null ? "" : doctorInfo.getName());
            setProperty(Constant.MONEY, "" + doctorInfo.getMoney());
            setProperty(Constant.HOSPITAL, "" + doctorInfo.getHospital());
            setProperty(Constant.DEPARTMENT, "" + doctorInfo.getDepartment());
            setProperty(Constant.AGE, "" + doctorInfo.getAge());
            setProperty(Constant.DNAME, "" + doctorInfo.getNick());
            setProperty(Constant.SEX, doctorInfo.isSex() ? "1" : "2");
        }});
    }

    /**
     * Mirror of the DoctorInfo saveDoctor: each key is read into a new DoctorInfo, and sex is true
     * only when the stored text is exactly "1", so "2" reads as false.
     */
    public DoctorInfo readDoctor() {
        DoctorInfo doctorInfo = new DoctorInfo();
        doctorInfo.setDid(getPropertyInt(Constant.DID));
        doctorInfo.setName(getProperty(Constant.USERNAME));
        doctorInfo.setMoney(getPropertyFloat(Constant.MONEY));
        doctorInfo.setHospital(getProperty(Constant.HOSPITAL));
        doctorInfo.setDepartment(getProperty(Constant.DEPARTMENT));
        doctorInfo.setAge(getPropertyInt(Constant.AGE));
        doctorInfo.setNick(getProperty(Constant.DNAME));
        doctorInfo.setSex(getProperty(Constant.SEX).equals("1"));
        return doctorInfo;
    }

    /**
     * 用户注销
     */
    public void cleanLoginInfo() {
        // Removes only the id, nick and money keys, then blanks the token through set; username
        // and the profile keys stay stored.
        removeProperty(Constant.DID, Constant.DNAME, Constant.MONEY);
        set(Constant.TOKEN, "");
    }


}
