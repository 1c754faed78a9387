/*
 * Edits the case-history text of the patient given by the "UID" extra, starting from the
 * "CASE_HISTORY" extra. The title's right button submits the trimmed text with this page's
 * pageType. The UpdateUserInfoDataEvent reply arrives on the main thread, and only events that
 * pass checkCurrentPageType are handled. On success it posts UpdateUserInfoEvent with the entered
 * text and closes; on failure it shows the server message and keeps the edit.
 */
package com.brimedex.doctor.contacts.activity;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.event.UpdateUserInfoEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.UpdateUserInfoDataEvent;
import com.brimedex.doctor.common.utils.BusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicalHistiryActivity extends BaseSubscriptionActivity {

    @BindView(R.id.tv_tools_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_medical_history)
    EditText etContent;

    private String caseHistory;
    private int uid;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_history;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.patient_medical_history_title;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    protected void initViews() {
        this.uid = getIntent().getIntExtra("UID", 0);
        // At 0 or below the screen closes before super.initViews.
        if (this.uid <= 0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        this.caseHistory = getIntent().getStringExtra("CASE_HISTORY");
        super.initViews();
        tvTitleRight.setText(R.string.text_submit);
        // A missing extra leaves the field empty.
        etContent.setText(TextUtils.isEmpty(caseHistory) ? "" : caseHistory);
        // Puts the cursor after any prefilled text.
        etContent.setSelection(etContent.getText().length());
    }


    @OnClick({R.id.tv_tools_title_right})
    public void onClick() {
        // Whitespace-only input trims to empty and is rejected with a hint, before any request is
        // sent.
        this.caseHistory = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(this.caseHistory)) {
            showToast(R.string.patient_hit_medical_history);
            return;
        }
        // The keyboard is closed before the progress dialog appears.
        closeIME();

        showProgressDialog();
        HttpClientUserEvent.updateUserInfo(uid, this.caseHistory, pageType, bindToLifecycle());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(UpdateUserInfoDataEvent<String> dataEvent) {
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                showToast(R.string.patient_save_success);
                // The event carries the field's text as it stands, not the trimmed copy that was
                // sent.
                BusUtils.post(new UpdateUserInfoEvent(etContent.getText().toString()));
                finish();
            } else {
                showToast(dataEvent.getMsg());
            }

        }
    }
}
