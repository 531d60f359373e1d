/*
 * Gives RecyclerView a list adapter whose subclasses supply holders through getViewHolder and fill
 * in the holder hooks. Each new holder runs initView, then setListener, then takes the item click
 * listener if one is set; binding calls initData, which caches the position and element of mDatas.
 * Holders are inner objects, so they read the adapter's list and recorded RecyclerView directly.
 */
package com.gardanex.faceAttendClient.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 模板适配器
 */
public abstract class BaseRecycleAdapter<D> extends RecyclerView.Adapter<BaseRecycleAdapter.BaseHolder> {

    protected Context mContext;
    public List<D> mDatas;

    //两层监听，一层base item，一层holder child
    protected OnViewClickListener mViewClickListener;
    protected OnItemClickListener mItemClickListener;

    protected LayoutInflater mInflater;

    protected RecyclerView mRecyclerView;
    public BaseRecycleAdapter(Context context, List<D> datas) {

        mContext = context;
        mDatas = datas;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setViewClickListener(OnViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent seen is kept and passed as the parent in item click callbacks.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView)parent;
        }
        BaseHolder holder = getViewHolder();
//        给holder设置点击事件
        if (holder != null) {
            // initView comes first so a subclass has its views before setListener attaches to
            // them.
            holder.initView();
            holder.setListener();
            // Read only at creation, so setItemClickListener affects only holders created
            // afterwards.
            if (mItemClickListener != null) {
                holder.setOnItemClickListener(mItemClickListener);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
//        给holder绑定数据
        holder.initData(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Gets no parent or view type, so each subclass builds its item view itself, for which
     * mInflater is ready from the constructor.
     */
    protected abstract BaseHolder getViewHolder();
    /**
     * holder点击监听的形参
     */
    public interface OnViewClickListener{
        void onViewClick(ViewGroup parent, View item, int position);
    }
    /**
     * base item点击监听的形参
     */
    public interface OnItemClickListener{
        void onItemClick(ViewGroup parent, View item, int position);
    }

//  base的holder
    public abstract  class BaseHolder<BD> extends RecyclerView.ViewHolder{

        public View mItemView;
        public int position;

        public  BD data;

        public BaseHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

        }

        public void initView(){

        }
//      自己设置点击事件
        public  void setListener(){

        }

//       data:当前条目所需数据
//       position：当前条目位置
        public void initData(int currentPosition){
            position = currentPosition;
            // The cast to BD is unchecked, so a BD that differs from D fails only where a subclass
            // uses data.
            data = (BD) mDatas.get(position);
        }
        public void setOnItemClickListener(final OnItemClickListener itemClickListener){

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the callback sees the current
                    // position after moves, or NO_POSITION while updates are pending.
                    itemClickListener.onItemClick(mRecyclerView,mItemView,getAdapterPosition());
                }
            });
        }

    }
}
