/*
 * A view holder base that binds its annotated view fields with ButterKnife. When it is given a
 * listener, it forwards taps on the whole row with the holder's adapter position.
 */
package com.brimedex.doctor.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.brimedex.doctor.common.inter.OnClickRecyclerItemListener;

public class BaseListViewHolder extends RecyclerView.ViewHolder {

    public BaseListViewHolder(View itemView) {
        this(itemView, null);
    }

    public BaseListViewHolder(View itemView, final OnClickRecyclerItemListener onClickRecyclerItemListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (onClickRecyclerItemListener != null) {
            // The position is read at tap time, so it follows moves; it can be
            // RecyclerView.NO_POSITION while layout is changing.
            itemView.setOnClickListener(v ->
                    onClickRecyclerItemListener.onClick(itemView, getAdapterPosition()));
        }
    }

    protected boolean isItemOnClick() {
        return true;
    }
}
