/*
 * Shows a flow layout of removable tag labels. initViews fills mDatas with ten entries and binds
 * an adapter that inflates one TextView per entry. A tap on a tag removes it, and the add button
 * appends one more. Every change edits mDatas and then tells the adapter to redraw.
 */
package com.brimedex.doctor.home.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseSubscriptionActivity;
import com.momochen.widget.flowlayout.FlowLayout;
import com.momochen.widget.flowlayout.TagAdapter;
import com.momochen.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectSymptomActivity extends BaseSubscriptionActivity {
    private LayoutInflater inflater;
    private TagAdapter<String> mAdapter;
    private List<String> mDatas;
    @BindView(R.id.tag_content)
    TagFlowLayout tagContent;

    @Override
    protected int getLayoutId() {
        return R.layout.avtivity_select_symptom;
    }

    @Override
    protected int getToolsTitle() {
        return R.string.tab_index;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflater = LayoutInflater.from(this);
        mDatas = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // Yields 1 to 5 repeats: with n = 3 the entry is "symptomsymptomsymptom".
            int n = new Random().nextInt(5) + 1;
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < n; j++) {
                sb.append("symptom");
            }
            mDatas.add(sb.toString());
        }
        // mAdapter is assigned in the same expression so the click listener and onClick can
        // refresh it.
        tagContent.setAdapter(mAdapter = new TagAdapter<String>(mDatas) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with tagContent's layout params but not attached to it.
                TextView tv = (TextView) inflater.inflate(R.layout.tag_text,
                        tagContent, false);
                tv.setText(s);
                return tv;
            }
        });
        tagContent.setOnTagClickListener((view, position, parent) -> {
            // position indexes mDatas directly, which holds because the adapter was built on this
            // same list.
            mDatas.remove(position);
            mAdapter.notifyDataChanged();
            return false;
        });
    }

    @OnClick(R.id.btn_add)
    public void onClick() {
        int n = new Random().nextInt(5) + 1;
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            sb.append("symptom");
        }
        mDatas.add(sb.toString());
        mAdapter.notifyDataChanged();
    }
}
