/*
 * Lets the user pick symptoms from a two-level tree and returns them as one string. The top level
 * is loaded on start, and each group's children are fetched the first time that group is opened;
 * both answers arrive in onResponseMessage through SymptomListEvent. arrayGroup and arrayItem hold
 * the tree and are shared with DiseaseAdapter. The adapter's selection collection
 * (getItemSparseArray) is the source of truth, and refrashData copies it into datas, which feeds
 * the tag row. Confirm joins the tag texts, posts them as a DiseaseChangeEvent when non-empty and
 * closes.
 */
package com.brimedex.doctor.report.activity;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.brimedex.doctor.common.base.ViewHolder;
import com.brimedex.doctor.common.bean.Symptom;
import com.brimedex.doctor.common.event.DiseaseChangeEvent;
import com.brimedex.doctor.common.exception.CodeConstant;
import com.brimedex.doctor.common.network.HttpClientEvent;
import com.brimedex.doctor.common.network.event.SymptomListEvent;
import com.brimedex.doctor.common.utils.BusUtils;
import com.brimedex.doctor.report.adapter.DiseaseAdapter;
import com.brimedex.doctor.report.bean.SymptomItem;
import com.momochen.widget.flowlayout.FlowLayout;
import com.momochen.widget.flowlayout.TagAdapter;
import com.momochen.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：疾病选择
 */

public class ChoiceDiseaseActivity extends BaseSubscriptionActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @BindView(R.id.lv_content)
    ExpandableListView lvContent;
    @BindView(R.id.fl_content)
    TagFlowLayout flContent;

    private DiseaseAdapter diseaseAdapter;
    private TagAdapter<SymptomItem> mAdapter;
    private Symptom[] arrayGroup;
    private Symptom[][] arrayItem;
    private List<SymptomItem> datas;
    /**
     * -1 means no group is open; otherwise it holds the index of the single expanded group, since
     * onGroupClick collapses the previous one before opening another.
     */
    private int sign = -1;//标记当前打开的哪个一分表


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_diagnostic;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.text_select_symptom_title;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected boolean isShowBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        lvContent.setOnGroupClickListener(this);
        lvContent.setOnChildClickListener(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        datas = new ArrayList<>();
        // datas is the list the tag adapter was built on, so refrashData refills it in place
        // rather than reassigning it; a new list would not be seen by the adapter.
        flContent.setAdapter(mAdapter = new TagAdapter<SymptomItem>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, SymptomItem disease) {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_text,
                        flContent, false);
                if (disease!=null) {
                    tv.setText(disease.getContent());
                }
                return tv;
            }
        });
        // Tapping a tag rebuilds the selection key from the item's stored group and item indices,
        // removes that selection, and re-syncs both views; positions past the end of datas are
        // ignored.
        flContent.setOnTagClickListener((view, position, parent) -> {
            if (datas!=null&&datas.size()-1>=position) {
                SymptomItem symptomItem = datas.get(position);
                diseaseAdapter.deleteIndexOfKey(transform(symptomItem.getGroup(), symptomItem.getItem()));
                refrashData();
            }
            return false;
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Empty arrays give the adapter a valid, empty tree to draw before the first response
        // arrives.
        arrayGroup = new Symptom[0];
        arrayItem = new Symptom[0][];
        diseaseAdapter = new DiseaseAdapter(arrayGroup, arrayItem, this);
        lvContent.setAdapter(diseaseAdapter);
        showProgressDialog(false);
        // A parent id of 0 asks for the top level; onResponseMessage treats pid 0 as "replace the
        // groups", so the tag argument is not used there.
        HttpClientEvent.getConclusionTree(0, 0, bindToLifecycle());
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // The list's own expand behaviour is overridden here so that at most one group is open: no
        // group open means open this one, same group means collapse it, and another group means
        // swap.
        if (sign == -1) {
            lvContent.expandGroup(groupPosition);
            lvContent.setSelectedGroup(groupPosition);
            sign = groupPosition;
        } else {
            if (sign == groupPosition) {
                lvContent.collapseGroup(sign);
                sign = -1;
                // Collapsing returns early, so closing a group never triggers a child request.
                return true;
            }
            lvContent.collapseGroup(sign);
            lvContent.expandGroup(groupPosition);
            lvContent.setSelectedGroup(groupPosition);
            sign = groupPosition;
        }
        //请求子数据
        if (arrayGroup[groupPosition]!=null&&groupPosition<arrayGroup.length) {
            if (arrayItem[groupPosition]==null||arrayItem[groupPosition].length<=0) {
                showProgressDialog(false);
                HttpClientEvent.getConclusionTree(arrayGroup[groupPosition].getId(), groupPosition, bindToLifecycle());
            }
        }
        // Returning true consumes the click, so the list does not run its default toggle on top of
        // the manual expand and collapse above.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int group, int item, long id) {
        //更新adapter
        if (arrayGroup!=null&&arrayItem!=null&&group<arrayGroup.length&&arrayItem[group]!=null&&item<arrayItem[group].length) {
            //更新点击状态
            if (diseaseAdapter.indexOfKey(transform(group, item))) {
                diseaseAdapter.deleteIndexOfKey(transform(group, item));
            } else {
                diseaseAdapter.getItemSparseArray().add(new SymptomItem(transform(group, item), group, item, arrayItem[group][item].getContent()));
            }
            refrashData();
        }

        return false;
    }

    @OnClick({R.id.tv_confirm, R.id.tv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // With nothing selected the string is empty, so no event is posted, but the screen
                // still closes.
                String content = toDiseaseString();
                if (!TextUtils.isEmpty(content)) {
                    BusUtils.post(new DiseaseChangeEvent(content));
                }
                finish();
                break;
            case R.id.tv_clear:
                diseaseAdapter.getItemSparseArray().clear();
                refrashData();
                break;

        }
    }

    //刷新数据
    private void refrashData() {
        // Copies the adapter's selections into datas and then notifies both adapters, so the
        // list's checked state and the tag row always show the same set.
        datas.clear();
        datas.addAll(diseaseAdapter.getItemSparseArray());
        diseaseAdapter.notifyDataSetChanged();
        mAdapter.notifyDataChanged();
    }

    //一级疾病Index和二级疾病Index 整合成一个整形
    private int transform(int group, int item) {
        // Packs both indices into one key, each shifted by one so no key is 0. For example, group
        // 2 and item 3 give (3 << 20) + 4 = 3145732. Keys stay distinct while item is below
        // 1048575, so the item part fits in the low 20 bits.
        return ((group + 1) << 20) + item + 1;
    }

    private String toDiseaseString() {
        String result;
        if (datas!=null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                // Every entry is followed by ";", so the contents "A" and "B" give "A;B;" with a
                // trailing separator.
                sb.append(datas.get(i).getContent()).append(";");
            }
            result = sb.toString();
        } else {
            result = "";
        }
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onResponseMessage(SymptomListEvent<List<Symptom>> dataEvent) {
        disProgressDialog();
        //数据请求成功
        if (dataEvent.getResultSate() == CodeConstant.APP_CODE_RESULT_SUCCESS) {
            // pid 0 is the top-level answer. It replaces the groups and allocates a fresh row of
            // null child slots, dropping any children already loaded. Any other pid is a child
            // answer whose tag is the group index sent by onGroupClick, and tags outside the
            // current array are ignored.
            if (dataEvent.getPid() == 0) {
                arrayGroup = dataEvent.getData().toArray(new Symptom[0]);
                arrayItem = new Symptom[arrayGroup.length][];
                diseaseAdapter.addDatas(arrayGroup, arrayItem);
            } else {
                if (dataEvent.getTag()<arrayItem.length) {
                    arrayItem[dataEvent.getTag()] = dataEvent.getData().toArray(new Symptom[0]);
                    diseaseAdapter.addChildArray(arrayItem);
                }
            }
        } else {
            showToast(dataEvent.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空ViewHolder缓存
        ViewHolder.clearViewHolder();
    }
}
