/*
 * Hosts the three bottom tabs (home, contacts and mine) as fragments in one container. It switches
 * by hiding the current fragment and showing or adding the chosen one, so each keeps its state.
 * The fragments array holds them by tab position and currFragment holds the visible one. Every
 * fragment is added with its class name as tag, which initContent and onRestoreInstanceState use
 * to find them again after the activity is recreated.
 */
package com.brimedex.doctor.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseActivity;
import com.brimedex.doctor.contacts.fragment.ContactsFragment;
import com.brimedex.doctor.index.fragment.IndexFragment;
import com.brimedex.doctor.mine.fragment.MineFragment;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rg_group)
    RadioGroup radioGroup;

    private Fragment currFragment;
    /**
     * Index 0 is home, 1 contacts, 2 mine; entries stay null until a tab is first chosen or found
     * by tag.
     */
    private Fragment[] fragments = new Fragment[3];// 用于管理所有的Fragment

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        radioGroup.setOnCheckedChangeListener(this);
        initContent();
    }


    private void initContent() {
        FragmentManager fm = getSupportFragmentManager();
        // A recreated screen takes back the tabs' fragments that the fragment manager restored;
        // the restored checked tab then shows its own.
        fragments[1] = fm.findFragmentByTag(ContactsFragment.class.getName());
        fragments[2] = fm.findFragmentByTag(MineFragment.class.getName());
        // If the home fragment was restored nothing is added, so the container never gets a second
        // copy.
        currFragment = fragments[0] = fm.findFragmentByTag(IndexFragment.class.getName());
        if (currFragment != null) {
            return;
        }
        fragments[0] = new IndexFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fram_content, fragments[0], IndexFragment.class.getName());
        currFragment = fragments[0];
        transaction.commit();
    }

    /**
     * tab切换
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id falls through with index 0, so the home tab is shown.
        int index = 0;
        switch (checkedId) {
            case R.id.rb_index:
                index = 0;
                if (fragments[index] == null) {
                    fragments[index] = new IndexFragment();
                }
                break;
            case R.id.rb_inform:
                index = 1;
                if (fragments[index] == null) {
                    fragments[index] = new ContactsFragment();
                }
                break;

            case R.id.rb_mine:
                index = 2;
                if (fragments[index] == null) {
                    fragments[index] = new MineFragment();
                }
                break;
            default:
                break;
        }
        switchContent(fragments[index]);
    }

    // 切换Fragment
    public void switchContent(Fragment to) {
        // Choosing the already visible tab does nothing; currFragment must be non-null here, which
        // initContent ensures.
        if (currFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added only the first time, tagged with its class name so initContent
            // can find it after recreation.
            if (!to.isAdded()) {// 先判断是否被add过
                transaction.hide(currFragment).add(R.id.fram_content, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(currFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currFragment = to;
        }
    }

    @Override
    protected boolean isInterceptBack() {
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Assumes the group's children follow the order of the fragments array and number at most
        // three; each unchecked tab gets its fragment hidden, one transaction per tab.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton mTab = (RadioButton) radioGroup.getChildAt(i);
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fragments[i];
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment != null && !mTab.isChecked()) {
                ft.hide(fragment);
            }
            ft.commit();
        }
    }
}
