/*
 * Lists coin transactions, each showing its source text, creation time and a formatted amount.
 * Unlike the other list adapters here, it keeps a footer by default; setHasFooterView(false) turns
 * the footer off.
 */
package com.brimedex.doctor.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.brimedex.doctor.R;
import com.brimedex.doctor.common.base.BaseListAdapter;
import com.brimedex.doctor.common.base.BaseListViewHolder;
import com.brimedex.doctor.common.bean.Coin;
import com.brimedex.doctor.common.utils.StringUtils;

/**
 * 健心币明细适配器：来源、时间、金额
 */
public class CoinAdapter extends BaseListAdapter<Coin> {

    /**
     * Reported to the base class through hasFooterView(). The setter does not notify the adapter,
     * so the list changes only on the next refresh.
     */
    private boolean hasFooterView = true;

    public void setHasFooterView(boolean hasFooterView) {
        this.hasFooterView = hasFooterView;
    }

    @Override
    protected boolean hasFooterView() {
        return hasFooterView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Uses the one-argument holder constructor, so no click listener is passed.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin, parent, false));
    }

    @Override
    protected void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Coin coin = getItem(position);
        viewHolder.tvContent.setText(coin.getContent());
        viewHolder.tvTime.setText(coin.getCreateTime());
        // The amount fills the text_coin format string through StringUtils.formatString.
        viewHolder.tvMoney.setText(StringUtils.formatString(R.string.text_coin, coin.getMoney()));
    }

    static class ViewHolder extends BaseListViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_money)
        TextView tvMoney;

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
