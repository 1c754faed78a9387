// Stand-in for the Alibaba feedback SDK's FeedbackAPI (not served on Maven Central): a plain local
// feedback screen; messages are kept in memory per account and not sent anywhere.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackAPI {

    private static String account;
    private static final Map<String, List<String>> MESSAGES = new HashMap<>();

    /** Keeps the account that the feedback screen files its messages under. */
    public static void initOpenImAccount(Context context, String appKey, String userId, String password) {
        account = userId;
    }

    /** Opens the feedback screen. */
    public static void openFeedbackActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /** The feedback screen as a fragment. */
    public static Fragment getFeedbackFragment() {
        return new FeedbackFragment();
    }

    /** The messages sent under the current account, oldest first. */
    static List<String> messages() {
        List<String> list = MESSAGES.get(account);
        if (list == null) {
            list = new ArrayList<>();
            MESSAGES.put(account, list);
        }
        return list;
    }
}
