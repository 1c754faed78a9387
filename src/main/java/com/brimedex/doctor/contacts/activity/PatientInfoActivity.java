/*
 * Shows one user's profile, chosen by the "UID" intent extra, and lets the doctor edit it and save
 * it back. initViews rejects a missing UID. initDatas then requests the profile, and the
 * UserInfoDataEvent handler stores it in userInfo and enables the submit button. The sex,
 * birthday, height and weight pickers write straight into userInfo and update their labels.
 * Case-history text comes back from MedicalHistiryActivity as an UpdateUserInfoEvent. Submitting
 * sends the whole userInfo, and a successful UpdateUserInfoDataEvent closes the screen. Network
 * replies are accepted only when their type matches this page's pageType.
 */
package com.brimedex.doctor.contacts.activity;

import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.AppContext;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.bean.UserInfo;
import com.brimedex.doctor.common.event.UpdateUserInfoEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.UpdateUserInfoDataEvent;
import com.brimedex.doctor.common.network.event.UserInfoDataEvent;
import com.brimedex.doctor.common.utils.StringUtils;
import com.momochen.widget.picker.pop.DatePickerPopView;
import com.momochen.widget.picker.pop.NumberPickerPopView;
import com.momochen.widget.picker.pop.StringPickerPopView;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientInfoActivity extends BaseSubscriptionActivity {

    private static final String TAG = PatientInfoActivity.class.getSimpleName();

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_summary)
    Button btnSubmit;

    /**
     * 用户ID
     */
    private int uid = 0;
    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * The picker references are kept so onDestroy can dismiss any still showing; each tap creates
     * a new picker and overwrites the previous reference.
     */
    private DatePickerPopView datePickerPopView;
    private NumberPickerPopView weightPopView;
    private NumberPickerPopView heightPopView;
    private StringPickerPopView sexPopView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.patient_info_title;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void initViews() {
        uid = getIntent().getIntExtra("UID", 0);
        // Returning here skips super.initViews() and the userInfo setup, so an invalid UID only
        // shows a toast and closes.
        if (uid <= 0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        super.initViews();
        userInfo = new UserInfo();
        // Submit stays disabled until the profile loads successfully, so an empty UserInfo cannot
        // be sent.
        btnSubmit.setEnabled(false);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        showProgressDialog();
        // The UID is sent as a string, and pageType tags the request so its reply can be
        // recognised by checkCurrentPageType.
        HttpClientUserEvent.userInfo(uid + "", pageType, bindToLifecycle());
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseMessage(UserInfoDataEvent<UserInfo> dataEvent) {
        //如果不是当前界面的数据，则忽略
        if (!checkCurrentPageType(dataEvent.getType())) {
            return;
        }
        // The progress dialog is closed only for replies that belong to this page.
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            // On success the server object replaces userInfo entirely; on failure submit stays
            // disabled so nothing unloaded is saved.
            userInfo = dataEvent.getData();
            refreshView();
            btnSubmit.setEnabled(true);
        } else {
            showToast(dataEvent.getMsg());
            btnSubmit.setEnabled(false);
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseMessage(UpdateUserInfoDataEvent<String> dataEvent) {
        //如果不是当前界面的数据，则忽略
        if (!checkCurrentPageType(dataEvent.getType())) {
            return;
        }
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            // A successful save closes the screen; on failure the screen stays open with the edits
            // intact.
            showToast(R.string.patient_save_success);
            finish();
        } else {
            showToast(dataEvent.getMsg());
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateUserInfoEvent dataEvent) {
        // The edited history is stored in userInfo so the next submit includes it. This handler
        // does no page-type check.
        userInfo.setCaseHistory(dataEvent.getContent());
        tvHistory.setText(dataEvent.getContent());
    }

    private void refreshView() {
        tvPhone.setText(userInfo.getUserName());
        etName.setText(userInfo.getNickName());
        // Moves the cursor to the end of the loaded name.
        etName.setSelection(etName.getText().length());
        tvSex.setText(StringUtils.convertSex(userInfo.getSex()));
        tvBirthday.setText(userInfo.getBirthday());
        // Units are appended to the raw number, so an unset height shows "0cm".
        tvHeight.setText(userInfo.getHeight() + "cm");
        tvWeight.setText(userInfo.getWeight() + "kg");
        // A null or empty history shows the placeholder string instead.
        tvHistory.setText(TextUtils.isEmpty(userInfo.getCaseHistory()) ?
                AppContext.string(R.string.text_not_case_history) : userInfo.getCaseHistory());
        Picasso.with(AppContext.getInstance())
                .load(userInfo.getFace())
                .placeholder(R.mipmap.icon_head)
                .into(ivHead);
    }

    @OnClick({R.id.rl_sex, R.id.rl_birthday, R.id.rl_height, R.id.rl_weight,
            R.id.rl_history, R.id.btn_summary})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_sex:
                sexPopView = new StringPickerPopView(PatientInfoActivity.this);
                sexPopView.setTopLineVisible(false);
                sexPopView.show();
                sexPopView.getStringPickerView().setLabel(AppContext.string(R.string.patient_sex));
                sexPopView.getStringPickerView().setItems(Arrays.asList(
                        AppContext.string(R.string.text_man),
                        AppContext.string(R.string.text_female)));
                // Sex codes 1 and 2 map to list indices 0 and 1; for example, code 2 preselects
                // the second item.
                sexPopView.getStringPickerView().setSelectedIndex(userInfo.getSex() - 1);
                sexPopView.setPickerPopViewListener(num -> {
                    try {
                        // Index 0 stores code 1, and any other index stores code 2.
                        userInfo.setSex(num == 0 ? 1 : 2);
                    } catch (Exception e) {
                        userInfo.setSex(1);
                    }
                    // The label update is posted to the UI thread, whichever thread the picker
                    // callback runs on.
                    PatientInfoActivity.this.runOnUiThread(() ->
                            tvSex.setText(StringUtils.convertSex(userInfo.getSex())));
                });
                break;
            case R.id.rl_birthday:
                Calendar calendar = Calendar.getInstance();
                datePickerPopView = new DatePickerPopView(PatientInfoActivity.this);
                datePickerPopView.setTopLineVisible(false);
                datePickerPopView.show();
                // The selectable years run from 200 years before the current year up to the
                // current year.
                datePickerPopView.getDatePickerView().setRange(calendar.get(Calendar.YEAR) - 200, calendar.get(Calendar.YEAR));
                datePickerPopView.getDatePickerView().setMode(0);
                int[] date = new int[3];
                try {
                    int i = 0;
                    // Parses "year-month-day"; for example, "1980-5-12" gives {1980, 5, 12}. A
                    // null birthday, a non-numeric part or more than three parts throws and falls
                    // back to January 1, 100 years ago; fewer than three parts leaves zeros in the
                    // remaining slots.
                    String[] ss = userInfo.getBirthday().split("-");
                    for (String s : ss)
                        date[i++] = Integer.valueOf(s);
                } catch (Exception e) {
                    date[0] = calendar.get(Calendar.YEAR) - 100;
                    date[1] = 1;
                    date[2] = 1;
                }
                datePickerPopView.getDatePickerView().setSelectedItem(date[0], date[1], date[2]);
                datePickerPopView.setDatePickerPopViewListener((year, month, day) -> {
                    // The parts are stored without zero padding, so May 12, 1980 becomes
                    // "1980-5-12", which the parser above reads back.
                    userInfo.setBirthday(year + "-" + month + "-" + day);
                    PatientInfoActivity.this.runOnUiThread(() -> tvBirthday.setText(userInfo.getBirthday()));
                });
                break;
            case R.id.rl_height:
                heightPopView = new NumberPickerPopView(PatientInfoActivity.this);
                heightPopView.setTopLineVisible(false);
                heightPopView.show();
                heightPopView.getNumberPickerView().setOffet(2);
                // Heights run from 1 to 200 cm; a stored height of 0, or a null userInfo,
                // preselects 170.
                heightPopView.getNumberPickerView().setRange(1, 200);
                heightPopView.getNumberPickerView().setLabel(AppContext.string(R.string.patient_height) + "(cm)");
                heightPopView.getNumberPickerView().setSelectedItem(userInfo == null ? 170 : userInfo.getHeight() == 0 ? 170 : userInfo.getHeight());
                heightPopView.setPickerPopViewListener(num -> {
                    try {
                        // The picker returns the choice as a string; if it cannot be parsed, 170
                        // is stored.
                        userInfo.setHeight(Integer.parseInt(num));
                    } catch (Exception e) {
                        userInfo.setHeight(170);
                    }
                    PatientInfoActivity.this.runOnUiThread(() ->
                            tvHeight.setText(userInfo.getHeight() + "cm"));
                });
                break;
            case R.id.rl_weight:
                weightPopView = new NumberPickerPopView(PatientInfoActivity.this);
                weightPopView.setTopLineVisible(false);
                weightPopView.show();
                weightPopView.getNumberPickerView().setOffet(2);
                weightPopView.getNumberPickerView().setRange(1, 200);
                weightPopView.getNumberPickerView().setLabel(AppContext.string(R.string.patient_weight) + "(kg)");
                // Same range as height; a weight of 0 preselects 60 kg, which is also the fallback
                // when the choice cannot be parsed.
                weightPopView.getNumberPickerView().setSelectedItem(userInfo == null ? 60 : userInfo.getWeight() == 0 ? 60 : userInfo.getWeight());
                weightPopView.setPickerPopViewListener(num -> {
                    try {
                        userInfo.setWeight(Integer.parseInt(num));
                    } catch (Exception e) {
                        userInfo.setWeight(60);
                    }
                    PatientInfoActivity.this.runOnUiThread(() -> tvWeight.setText(userInfo.getWeight() + "kg"));
                });
                break;
            case R.id.rl_history:
                Intent intent = new Intent();
                intent.putExtra("UID", uid);
                // The current history is passed in for editing; the result comes back through
                // onMessage rather than an activity result.
                intent.putExtra("CASE_HISTORY", userInfo.getCaseHistory());
                startActivity(intent, MedicalHistiryActivity.class);
                break;
            case R.id.btn_summary: {
                // The name is trimmed and must be non-empty, otherwise a toast is shown and
                // nothing is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.patient_not_name);
                    return;
                }
                userInfo.setNickName(name);
                showProgressDialog();
                // Sends userInfo with all picker edits; the reply is handled by the
                // UpdateUserInfoDataEvent handler.
                HttpClientUserEvent.updateUserInfo(userInfo, pageType, bindToLifecycle());
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any picker that was ever opened, so no pop-up outlives the activity.
        super.onDestroy();
        if (datePickerPopView != null)
            datePickerPopView.dismiss();
        if (weightPopView != null)
            weightPopView.dismiss();
        if (heightPopView != null)
            heightPopView.dismiss();
        if (sexPopView != null)
            sexPopView.dismiss();
    }
}
