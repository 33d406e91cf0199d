/*
 * Generic base for list adapters backed by a List. getView reuses or inflates a row from the
 * subclass's getLayoutId and passes it to getIView for binding. The synchronized mutators change
 * the list and then call notifyObservers, which fires notifyDataSetChanged so the bound list view
 * redraws.
 */
package com.norrelor.cuiyuan.framework.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *	BaseList Adapter 的泛型基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	String TAG = BaseListAdapter.class.getSimpleName();

	protected List<T> mMessages = new ArrayList<T>();
	protected Context mContext;
	
	/**
	 * A non-null list is kept by reference, so later add, remove and clear calls change the
	 * caller's list as well; null leaves the empty ArrayList in place.
	 */
	public BaseListAdapter(Context context , List<T> messages) {
		if(null != messages){
			mMessages = messages;
		}
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return mMessages.size();
	}
	
	@Override
	public T getItem(int position){
		return (mMessages == null ? null : mMessages.get(position));
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items before it are removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// A recycled convertView skips inflation and is only rebound.
			convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		} 
		getIView(position, convertView, parent);
		return convertView;
	}
	
	/**
	 * 获取该Adapter最后一条数据
	 */
	public synchronized T getLastItem() {

		// An empty list returns null instead of throwing.
		return (getCount() > 0 ? getItem(getCount() - 1) : null);

	}
	
	/**
	 * 把数据Items全部清除，然后添加数据。请谨慎使用
	 */
	public synchronized void setDatas(List<T> messages) {
		// The copy is taken before removeAll because the caller may pass getAllDatas() itself, and
		// clearing would empty that list before addAll; a null argument just clears the adapter.
		List<T> copy = (messages != null ? new ArrayList<T>(messages) : null);
		removeAll();
		if (copy != null) {
			getAllDatas().addAll(copy);
		}
		notifyObservers();
	}

	public synchronized void appendDataList(List<T> messages) {
		if (mMessages != null && messages != null) {
			getAllDatas().addAll(messages);
			notifyObservers();
		}
	}

	public synchronized void removeDatas(Collection<T> messages) {
		getAllDatas().removeAll(messages);
		notifyObservers();
	}

	public synchronized void removeAll() {
		clearDatas();
		notifyObservers();
	}

	public synchronized void removeIndex(int index) {
		getAllDatas().remove(index);
		notifyObservers();
	}

	public synchronized List<T> getAllDatas() {
		return mMessages;
	}

	public void clearDatas() {
		if (getAllDatas() != null) {
			getAllDatas().clear();
		}
	}

	public  abstract View getIView(int position, View convertView, ViewGroup parent);
	
	public abstract int getLayoutId();
	
	public void notifyObservers() {
		notifyDataSetChanged();
	}
}
