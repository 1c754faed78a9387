package com.brimedex.doctor.common.base;

import com.umeng.analytics.MobclickAgent;

/**
 * 项目描述：请求结果按页面区分的Fragment，页面统计以 getUmengKey 为页面名
 * pageType 对每个页面唯一，请求时带上，结果事件用 checkCurrentPageType 判断是否属于本页面
 */
public abstract class BaseSubscriptionFragment extends BaseFragment {

    protected final String pageType = getClass().getName() + "@" + System.identityHashCode(this);

    protected boolean checkCurrentPageType(String type) {
        return pageType.equals(type);
    }

    /**
     * 友盟页面统计的页面名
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
