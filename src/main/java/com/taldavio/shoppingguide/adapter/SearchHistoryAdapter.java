/*
 * Lists previous search entries, showing each entry's context text in a single TextView. Rows are
 * reused through the usual ViewHolder tag. Every bind writes the text to the log under the tag
 * "wh999".
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.SearchHistoryItemEntity;
import com.taldavio.shoppingguide.util.LogUtil;

import java.util.List;

/**
 * 搜索历史记录适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<SearchHistoryItemEntity> mList;
    private Context context;


    public SearchHistoryAdapter(List<SearchHistoryItemEntity> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer rather than the history entity. Callers must
        // index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.search_item, viewGroup, false);
            holder.textView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LogUtil.info("wh999", "mList.get(position).context" + mList.get(i).context);
        // The text is reset on every bind, so a recycled row never shows the old entry.
        holder.textView.setText(mList.get(i).context);
        return view;
    }

    private static class ViewHolder {
        TextView textView;
    }


}
