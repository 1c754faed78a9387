package com.brimedex.doctor.common.base;

import com.umeng.analytics.MobclickAgent;

/**
 * Fragment whose request results are told apart by screen; page statistics use getUmengKey as the
 * page name. pageType is unique per screen and goes with each request; checkCurrentPageType tells
 * whether a result event belongs to this screen.
 */
public abstract class BaseSubscriptionFragment extends BaseFragment {

    protected final String pageType = getClass().getName() + "@" + System.identityHashCode(this);

    protected boolean checkCurrentPageType(String type) {
        return pageType.equals(type);
    }

    /**
     * Page name for Umeng page statistics.
     */
    protected abstract String getUmengKey();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getUmengKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getUmengKey());
    }
}
