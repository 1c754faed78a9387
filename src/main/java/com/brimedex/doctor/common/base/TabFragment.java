package com.brimedex.doctor.common.base;

/**
 * Fragment of a home screen tab.
 */
public abstract class TabFragment extends BaseSubscriptionFragment {

}
