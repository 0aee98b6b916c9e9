package it.com.sylalix.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.com.sylalix.module.adapter.holder.BaseHolder;

import java.util.List;

/**
 * 列表适配器基类。每行由getHolder给出的BaseHolder生成和渲染，holder存在行View的tag里，
 * 复用的行直接取回它的holder。
 */
public abstract class XBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;

	public XBaseAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	public abstract BaseHolder<T> getHolder(Context context);

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView != null && convertView.getTag() instanceof BaseHolder<?>) {
			holder = (BaseHolder<T>) convertView.getTag();
		} else {
			holder = getHolder(context);
		}
		holder.renderView(getCount(), position, data.get(position));
		return holder.getView();
	}

	/** 换成新的列表，调用者随后notifyDataSetChanged */
	public void setData(List<T> data) {
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}
}
