/*
 * List adapter over a mutable list that can be appended to, prepended to, inserted into and
 * removed from, refreshing the attached view after each change.
 */
package com.sydefen.framework.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 当列表数据需要动态添加或删除的时候使用该适配器。
 * @ClassName: LBaseAdapter
 * @param <T>
 */
public abstract class LBaseAdapter<T> extends BaseAdapter{
	
	protected List<T> mDataSource;
	
	public LBaseAdapter() {
		mDataSource = new ArrayList<T>(0);
	}
	
	public LBaseAdapter(List<T> dataSource) {
		// Keeps the caller's list itself, so outside changes to it show up here; a null list reads
		// as empty.
		mDataSource = dataSource;
	}
	
	@Override
	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they shift when items are inserted or removed.
		return position;
	}
	/**
	 * 清除本地列表，重置列表数据。
	 * @Title: resetData
	 */
	public void resetData(){
		if(mDataSource != null){
			mDataSource.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike resetData, this does not notify, so the view stays stale until the next
	 * notifyDataSetChanged.
	 */
	public void clearData(){
		if(mDataSource != null){
			mDataSource.clear();
		}
	}
	
	public void addData(List<T> dataSource){
		// Creates a new list if the one passed in was null.
		if(mDataSource == null)mDataSource = new ArrayList<T>();
		mDataSource.addAll(dataSource);
		notifyDataSetChanged();
	}
	
	public void addDataAtStart(List<T> dataSource){
		if(mDataSource == null)mDataSource = new ArrayList<T>();
		mDataSource.addAll(0, dataSource);
		notifyDataSetChanged();
	}
	
	public void insertData(T dataSource, int index){
		if(mDataSource == null)mDataSource = new ArrayList<T>();
		mDataSource.add(index, dataSource);
		notifyDataSetChanged();
	}
	
	public void delData(int position){
		if(mDataSource != null){
			mDataSource.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public List<T> getData(){
		return mDataSource;
	}
}
