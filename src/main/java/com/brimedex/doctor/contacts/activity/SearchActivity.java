/*
 * Searches for a user by the typed text and opens ContactsAddActivity with the match. A text
 * watcher shows the clear icon and a "search for ..." row that echoes the query. Tapping that row
 * sends the search request, and the UserInfoDataEvent reply, filtered by pageType, either starts
 * ContactsAddActivity with the found user or shows the error message.
 */
package com.brimedex.doctor.contacts.activity;

import android.content.Intent;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.bean.UserInfo;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.UserInfoDataEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseSubscriptionActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.iv_dele)
    ImageView ivDele;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_shearch)
    LinearLayout llShearch;

    /**
     * This is the prefix shown before the echoed query; initViews loads it from resources.
     */
    private String seartchText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_contacts_add;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        seartchText = getString(R.string.text_patient_search);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    ivDele.setVisibility(View.GONE);
                    llShearch.setVisibility(View.GONE);
                } else {
                    // The clear icon needs only focus and any text, but the search row needs
                    // non-blank text after trimming; for example, "  " shows the icon but not the
                    // row.
                    ivDele.setVisibility(etInput.isFocused()
                            && s.toString().length() > 0
                            ? View.VISIBLE : View.GONE);
                    llShearch.setVisibility(etInput.isFocused()
                            && s.toString().trim().length() > 0
                            ? View.VISIBLE : View.GONE);
                    // The query is HTML-escaped so characters such as "<" appear as typed instead
                    // of being read as markup; the prefix is grey and the query blue.
                    tvContent.setText(Html.fromHtml("<font color='#333333'>"
                            + seartchText
                            + "</font><font color='#138ae0'>"
                            + TextUtils.htmlEncode(s.toString())
                            + "</font>"));
                }
            }
        });
        // Both views start hidden because the watcher only runs once the text changes.
        ivDele.setVisibility(View.GONE);
        llShearch.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_title_right, R.id.iv_dele, R.id.ll_shearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.iv_dele:
                etInput.setText("");
                break;
            case R.id.ll_shearch:
                showProgressDialog();
                // The untrimmed text is sent, so leading and trailing spaces reach the search
                // request.
                HttpClientUserEvent.searchUser(etInput.getText().toString(),
                        pageType, bindToLifecycle());
                break;
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseMessage(UserInfoDataEvent<UserInfo> dataEvent) {
        //如果不是当前界面的数据，则忽略
        if (!checkCurrentPageType(dataEvent.getType())) {
            return;
        }
        disProgressDialog();
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            Intent intent = new Intent();
            // On success the found user is passed under "USER_INFO" to the next screen; this
            // screen stays open behind it.
            intent.putExtra("USER_INFO", dataEvent.getData());
            startActivity(intent, ContactsAddActivity.class);
        } else showToast(dataEvent.getMsg());
    }
}
