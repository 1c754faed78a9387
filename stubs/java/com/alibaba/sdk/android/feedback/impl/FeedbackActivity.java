// Stand-in for the Alibaba feedback SDK's feedback screen: hosts FeedbackFragment.
package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedbackAPI.getFeedbackFragment()).commit();
        }
    }
}
