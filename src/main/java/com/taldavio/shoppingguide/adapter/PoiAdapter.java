/*
 * Lists Baidu map points of interest in a RecyclerView, showing each one's name and address, and
 * reports a tapped row to the PoiSelectListener passed in. Creation and binding go through the
 * public createPoiViewHolder and bindPoiViewHolder. Only PoiViewHolder is ever created, so the
 * cast in onBindViewHolder holds.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.R;

import java.util.ArrayList;

public class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and read live by getItemCount, so the owner must notify the adapter after
     * changing it.
     */
    ArrayList<PoiInfo> pois;
    PoiSelectListener listener;

    public PoiAdapter(Context context,ArrayList<PoiInfo> pois,PoiSelectListener listener) {
        this.context = context;
        this.pois = pois;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createPoiViewHolder(viewGroup,type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPoiViewHolder((PoiViewHolder) viewHolder,position);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby_shop_list,parent,false);
        return new PoiViewHolder(view);
    }

    public void bindPoiViewHolder(PoiViewHolder holder,final int position) {
        PoiInfo poiInfo = pois.get(position);
        // The listener keeps the position passed to this bind, so it reports the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener(new PoiItemClickListener(this,position));
        holder.nameView.setText(poiInfo.name);
        holder.addressView.setText(poiInfo.address);
    }

    public static class PoiViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView addressView;
        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * Receives the whole list plus the index, so the receiver looks up the chosen PoiInfo itself.
     */
    public interface PoiSelectListener {
        void onPoiSelected(ArrayList<PoiInfo> pois,int position);
    }
}
