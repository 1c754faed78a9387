/*
 * Backs an expandable list of diagnosis categories (arrayGroup) and their conclusions (arrayItem,
 * one row per group, null until loaded). itemSparseArray holds the chosen conclusions.
 * getChildView ticks a child when an entry matches its group and child position, while indexOfKey
 * and deleteIndexOfKey match by key. getItemSparseArray returns the live list, so callers add
 * selections to it directly and must call notifyDataSetChanged to redraw the ticks. addDatas
 * replaces both arrays; addChildArray replaces only the children.
 */
package com.brimedex.doctor.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.ViewHolder;
import com.brimedex.doctor.common.bean.Symptom;
import com.brimedex.doctor.report.bean.SymptomItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 诊断结论树：一级为分类，展开后为二级结论，选中的结论打勾
 */
public class DiseaseAdapter extends BaseExpandableListAdapter {

    private Symptom[] arrayGroup;
    private Symptom[][] arrayItem;
    private LayoutInflater mLayoutInflater;
    // 选中的二级结论，按选中顺序
    private List<SymptomItem> itemSparseArray = new ArrayList<>();

    public DiseaseAdapter(Symptom[] arrayGroup, Symptom[][] arrayItem, Context context) {
        this.arrayGroup = arrayGroup;
        this.arrayItem = arrayItem;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void addDatas(Symptom[] arrayGroup, Symptom[][] arrayItem) {
        this.arrayGroup = arrayGroup;
        this.arrayItem = arrayItem;
        notifyDataSetChanged();
    }

    /**
     * The new array must still have a row for every group, because getChildrenCount indexes it by
     * group position.
     */
    public void addChildArray(Symptom[][] arrayItem) {
        this.arrayItem = arrayItem;
        notifyDataSetChanged();
    }

    /**
     * Returns the list itself, not a copy; changes made through it show on the next redraw.
     */
    public List<SymptomItem> getItemSparseArray() {
        return itemSparseArray;
    }

    /**
     * key 对应的结论是否已选中
     */
    public boolean indexOfKey(int key) {
        // True if any selection has this key, whatever its group or child position.
        for (SymptomItem item : itemSparseArray) {
            if (item.getKey() == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the key, not just the first; the iterator lets the list shrink
     * during the loop.
     */
    public void deleteIndexOfKey(int key) {
        Iterator<SymptomItem> iterator = itemSparseArray.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey() == key) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getGroupCount() {
        return arrayGroup.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 二级结论未加载时为 null（arrayItem 与 arrayGroup 一样长）
        return arrayItem[groupPosition] != null ? arrayItem[groupPosition].length : 0;
    }

    @Override
    public Symptom getGroup(int groupPosition) {
        return arrayGroup[groupPosition];
    }

    @Override
    public Symptom getChild(int groupPosition, int childPosition) {
        return arrayItem[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids change whenever the data
        // shifts.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_disease_group, parent, false);
        }
        TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
        tvContent.setText(getGroup(groupPosition).getContent());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_disease_child, parent, false);
        }
        TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
        tvContent.setText(getChild(groupPosition, childPosition).getContent());
        ImageView ivSelect = ViewHolder.get(convertView, R.id.iv_select);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is ticked.
        ivSelect.setVisibility(isSelected(groupPosition, childPosition) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Matches by group and child position, not by key, so ticks follow positions if the arrays are
     * replaced.
     */
    private boolean isSelected(int group, int item) {
        for (SymptomItem symptomItem : itemSparseArray) {
            if (symptomItem.getGroup() == group && symptomItem.getItem() == item) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the expandable list to deliver child clicks.
        return true;
    }
}
