/*
 * Shows the patient list sorted by the pinyin initial of each nickname, with sticky letter
 * headers, a side letter bar for jumping, a live search box, tap-through to history and swipe
 * deletion. requestdata starts the member-list request. The reply arrives over EventBus in
 * onResponseMessage on the main thread. addDatas sorts a loaded list and hands it to
 * contactsAdpter. mDatas holds the full sorted list, while the search box switches the adapter
 * between that list and filtered copies. Deletion also runs through events: onDelete sends the row
 * position with the request, and the reply removes that row.
 */
package com.brimedex.doctor.contacts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.UmengConstant;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseRefreshListFragment;
import com.brimedex.doctor.common.event.ContactsRefreshEvent;
import com.brimedex.doctor.common.event.TabChangedEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;
import com.brimedex.doctor.common.inter.OnItemContactsListener;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.HttpClientUserEvent;
import com.brimedex.doctor.common.network.event.MembersListEvent;
import com.brimedex.doctor.common.network.event.UserOperationEvent;
import com.brimedex.doctor.common.widget.LinearItemPaddingDecoration;
import com.brimedex.doctor.common.widget.SideBar;
import com.brimedex.doctor.contacts.activity.HistoryActivity;
import com.brimedex.doctor.contacts.activity.SearchActivity;
import com.brimedex.doctor.contacts.adapter.ContactsAdpter;
import com.brimedex.doctor.contacts.bean.Members;
import com.brimedex.doctor.contacts.pinyin.CharacterParser;
import com.brimedex.doctor.contacts.pinyin.PinyinComparator;
import com.alnora.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.momochen.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 信息
 */

public class ContactsFragment extends BaseRefreshListFragment<Members> implements OnClickRecyclerItemListener, OnItemContactsListener {
    private static final String TAG = "ContactsFragment";
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_tools_title_right)
    TextView tvTitleRight;
    /**
     * 面板、分隔
     */
    @BindView(R.id.contact_sidebar)
    SideBar mSideBar;
    @BindView(R.id.tv_contact_dialog)
    TextView tvDialog;
    @BindView(R.id.et_input)
    EditText etInput;
    //数据处理
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * The adapter actually attached to rvContent, created in initViews. Every list update in this
     * class goes through this field.
     */
    private ContactsAdpter contactsAdpter;
    private CommonDialog deleDialog;

    @Override
    protected boolean isRepeatRefreshView() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.tab_inform;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected boolean getIsLoadMore() {
        // No paging: the whole member list comes in one request, so requestdata ignores
        // mCurrentPage.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any open dialog with the view, so it does not outlive it.
        closeDialog();
    }

    private void closeDialog() {
        if (deleDialog != null) {
            deleDialog.dismiss();
            deleDialog = null;
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvTitleRight.setText(R.string.text_add_patient);
        mSideBar.setTextView(tvDialog);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        contactsAdpter = new ContactsAdpter();
        rvContent.setAdapter(contactsAdpter);
        contactsAdpter.setOnClickRecyclerItemListener(this);
        contactsAdpter.setItemContactsListener(this);
        // The sticky headers take their section letters from contactsAdpter. The observer below
        // drops the cached headers on every full data change, so the headers follow the new data.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(contactsAdpter);
        rvContent.addItemDecoration(headersDecor);
        // use a RecyclerView.AdapterDataObserver to determine when to invalidate
        contactsAdpter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        //设置右侧SideBar触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (contactsAdpter != null) {
                    contactsAdpter.closeOpenedSwipeItemLayoutWithAnim();
                }
                //该字母首次出现的位置
                int position = contactsAdpter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no member starts with the touched letter;
                // the list then stays where it is. Any open swipe item has already been closed
                // above.
                if (position != -1) {
                    rvContent.getLayoutManager().scrollToPosition(position);
                }

            }
        });
    }

    @Override
    protected BaseListAdapter<Members> getListAdapter() {
        // A separate instance from the one shown in rvContent.
        return new ContactsAdpter();
    }

    @Override
    public void requestdata(int mCurrentPage) {
        // Nothing is returned here: the result comes back as a MembersListEvent handled by
        // onResponseMessage.
        HttpClientEvent.userList(bindToLifecycle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(MembersListEvent<List<Members>> dataEvent) {
        disProgressDialog();
        // Three outcomes: success loads the list and clears the search box; the no-data code loads
        // null as an empty result; any other code reports the message as a load error.
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            executeOnLoadDataSuccess(dataEvent.getData());
            // Clearing the box after a reload drops any earlier filter. The resulting text change
            // resets the adapter to mDatas unless firstLoad swallows it.
            etInput.setText("");
        } else if (dataEvent.getCode() == CodeConstant.RESPONSE_CODE_NO_DATA) {//数据为空
            executeOnLoadDataSuccess(null);
        } else {
            executeOnLoadDataError(dataEvent.getMsg());
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getLinearItemDecoration() {
        return new LinearItemPaddingDecoration(getResources().getColor(R.color.item_layout_dividion_1), getResources().getColor(R.color.white));
    }

    /**
     * Set by TabChangedEvent so that the next text change is ignored once. onTextChanged resets it
     * on that change.
     */
    private boolean firstLoad = false;//首次加载

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(TabChangedEvent dataEvent) {
        firstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMessage(ContactsRefreshEvent dataEvent) {
        onRefresh();
    }

    @Override
    protected void addDatas(List<Members> datas) {
        // mDatas refers to the loaded list itself, which seperateLists sorts in place. The adapter
        // and the search filter therefore share one sorted list.
        mDatas = datas;
        //添加数据
        seperateLists(mDatas);
        contactsAdpter.setData(mDatas);

    }

    /**
     * 拆分
     */
    private void seperateLists(List<Members> memberses) {
        //根据字母表顺序排序
        for (int i = 0; i < memberses.size(); i++) {
            // Takes the first letter of the nickname's pinyin in upper case, so a pinyin starting
            // "zhang" gives "Z" and any first character outside A–Z becomes "#". getSelling must
            // return at least one character, or substring throws.
            Members entity = memberses.get(i);
            String sortString = characterParser.getSelling(entity.getNickName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                entity.setSortLetters(sortString.toUpperCase());
            } else {
                entity.setSortLetters("#");
            }
        }
        // Sorts the caller's list in place, using the letters just set.
        Collections.sort(memberses, pinyinComparator);
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips exactly one change after a tab switch.
        if (firstLoad) {
            firstLoad = false;
        } else {
            // An empty box restores the full sorted list.
            if (TextUtils.isEmpty(s)) {
                contactsAdpter.setData(mDatas);
            } else {
                filter(s.toString());
            }
        }
    }

    private void filter(String s) {
        // The query and each nickname both go through getSelling and are compared as
        // case-insensitive substrings. The phone number is checked against the raw query only when
        // the nickname does not match. For example, "138" keeps a member whose phone contains 138.
        String key = characterParser.getSelling(s);
        List<Members> membersList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            Members m = mDatas.get(i);
            String key2 = characterParser.getSelling(m.getNickName());
            if (key2 != null && key != null) {
                if (key2.toLowerCase().contains(key.toLowerCase())) {
                    membersList.add(m);
                } else if (m.getPhone().contains(s)) {
                    membersList.add(m);
                }
            } else {
                // If either conversion gives null, the method returns without touching the
                // adapter, which keeps its previous contents.
                return;
            }
        }
        contactsAdpter.setData(membersList);
    }

    @OnClick({R.id.tv_tools_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tools_title_right:
                startActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onClick(View v, int position) {
        // The position refers to the adapter's current data, which may be a filtered list, so the
        // bounds check uses the adapter. The member id is passed to HistoryActivity as "UID".
        if (contactsAdpter.getDataSize() > position) {
            Intent intent = new Intent();
            intent.putExtra("UID", contactsAdpter.getItem(position).getId());
            startActivity(intent, HistoryActivity.class);
        }
    }

    @Override
    public void onDelete(int postion) {
        if (contactsAdpter.getDataSize() > postion) {
            showProgressDialog();
            // The position travels with the request and comes back as the reply's tag.
            HttpClientUserEvent.deleUser(contactsAdpter.getItem(postion).getId(), postion, pageType, bindToLifecycle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(UserOperationEvent<String> dataEvent) {
        // Only replies that pass checkCurrentPageType are handled; the rest are ignored.
        if (checkCurrentPageType(dataEvent.getType())) {
            disProgressDialog();
            if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
                // The row is removed only if the returned position still exists in the adapter.
                // Emptiness is checked on mDatas, so deleting the last filtered match does not
                // show the empty layout while other members remain.
                if (contactsAdpter.getDataSize() > dataEvent.getTag()) {
                    Members deleted = contactsAdpter.getItem(dataEvent.getTag());
                    contactsAdpter.removeItem(dataEvent.getTag());
                    // A filter shows a list of its own: the member leaves the full list too.
                    mDatas.remove(deleted);
                    if (mDatas.isEmpty()) {
                        showEmptyLayout(true);
                    }
                }
            } else {
                showToast(dataEvent.getMsg());
            }
        }
    }

    @Override
    protected void showEmptyLayout(boolean visible) {
        // The side letter bar is hidden whenever the empty layout shows and restored when it
        // hides.
        super.showEmptyLayout(visible);
        if (visible) {
            mSideBar.setVisibility(View.GONE);
        } else {
            mSideBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getUmengKey() {
        return UmengConstant.CONTACTS_FRAGMENT;
    }
}
