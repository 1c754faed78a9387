/*
 * Creates report tab fragments by tab position and keeps each one in a map, so a later call for
 * the same position returns the same instance. Positions 0 and 1 give a NumberHeartRateFragment
 * and positions 2 and 3 give an MHeartRateFragment. Each fragment gets its position under
 * HEART_TAG, which it reads back in onCreate.
 */
package com.brimedex.doctor.report.fragment;

import android.os.Bundle;

import com.brimedex.doctor.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * <p><b>Package</b> com.brimedex.doctor.report.fragment</p>
 * <p><b>Project</b> Brimedex</p>
 * <p><b>Classname</b> FragmentFactory</p>
 * <p><b>Description</b> BaseFragment 创建工厂
 * 方便创建子界面，并缓存起来，方便重复使用</p>
 */
public class FragmentFactory {

    private Map<Integer, BaseFragment> mFragments;

    public FragmentFactory() {
        mFragments = new HashMap<>();
    }

    public BaseFragment createFragment(int pos) {
        BaseFragment fragment = mFragments.get(pos);
        // A position outside 0 to 3 matches no case, so nothing is cached and null is returned; a
        // later call for it tries again.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            switch (pos) {
                case 0:
                    fragment = new NumberHeartRateFragment();
                    bundle.putInt("HEART_TAG", pos);
                    break;
                case 1:
                    fragment = new NumberHeartRateFragment();
                    bundle.putInt("HEART_TAG", pos);
                    break;
                case 2:
                    fragment = new MHeartRateFragment();
                    bundle.putInt("HEART_TAG", pos);
                    break;
                case 3:
                    fragment = new MHeartRateFragment();
                    bundle.putInt("HEART_TAG", pos);
                    break;
            }
            if (null != fragment) {
                fragment.setArguments(bundle);
                mFragments.put(pos, fragment);
            }
        }
        return fragment;
    }
}
