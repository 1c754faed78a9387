package com.brimedex.doctor.common.base;

/**
 * 项目描述：首页tab的Fragment
 */
public abstract class TabFragment extends BaseSubscriptionFragment {

}
