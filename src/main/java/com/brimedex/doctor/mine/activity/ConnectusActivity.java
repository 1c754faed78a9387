/*
 * Contact screen with one click handler that switches on the view id. The website row opens a
 * fixed address in the browser through TDevice. The rl_wechat_number, rl_email and
 * rl_telephone_numbers rows each copy the text of their matching view to the clipboard.
 */
package com.brimedex.doctor.mine.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity;
import com.brimedex.doctor.common.utils.TDevice;

public class ConnectusActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.acitivty_connect_us;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_connect_us;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }


    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.tv_wechat)
    TextView tvWechat;

    @BindView(R.id.tv_email)
    TextView tvEmail;


    @OnClick({
            R.id.rl_official_website,
            R.id.rl_wechat_number,
            R.id.rl_email,
            R.id.rl_telephone_numbers,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_official_website://官网

                TDevice.openBrowser("http://www.clinic-portal.example", this);

                break;
            case R.id.rl_wechat_number://微信号

                // Copies whatever the view currently shows, with leading and trailing spaces
                // trimmed; the two cases below work the same way.
                TDevice.copyTextToBoard(tvWechat.getText().toString().trim());
                break;
            case R.id.rl_email://电子邮箱

                TDevice.copyTextToBoard(tvEmail.getText().toString().trim());
                break;
            case R.id.rl_telephone_numbers://联系电话

                TDevice.copyTextToBoard(tvPhone.getText().toString().trim());
                break;
        }
    }
}
