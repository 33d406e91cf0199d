/*
 * Shows every notification stored in the local database, scrolled to the last one, and reports the
 * unread ones to the server. operateData loads all records into datas and the unread records into
 * unReads, joins their message ids into a comma-separated string and posts it. The success
 * callback then marks those records read. The back key and the left title button share one exit
 * path: finish when opened from chat, otherwise close all tracked activities and open
 * MainActivity. A clear action with a confirmation dialog deletes every stored notification.
 */
package com.norrelor.cuiyuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.adapter.NotifiMsgAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.params.PushServiceReadParams;
import com.norrelor.cuiyuan.db.Notifi;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.ActivityManager;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;

import java.util.ArrayList;
import java.util.List;

public class ShowNotifiActivity extends UIBaseActivity {

	private static final String TAG = "ShowNotifiActivity";
	
	private TextView tvLeft;
	
	private TextView tvTitle;
	
	private Button btnOpt;
	
	private ListView lv_msg;
	
	private NotifiMsgAdapter mAdapter;
	
	private long time;
	
	private String idString;
	
	private boolean isFromChat;
	
	private List<Notifi> datas = new ArrayList<Notifi>();
	
	private List<Notifi> unReads = new ArrayList<Notifi>();
	
	List<Integer> unReadIds = new ArrayList<Integer>();
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.show_notifi_activity;
	}
	/**
	 * The selection is posted as a message, so it runs on a later pass of the main thread's queue
	 * instead of inside findView, after the adapter has been set.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			lv_msg.setSelection(datas.size() - 1);
		}
	};
	@Override
	public void findView() {
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		tvTitle.setText("翠源通知");
		btnOpt = (Button) getViewById(R.id.btnOpt);
		btnOpt.setText("清除");
		// The clear button is hidden, so alertClear is reached only if this visibility changes.
		btnOpt.setVisibility(View.GONE);
		lv_msg = (ListView) getViewById(R.id.lv_msg);
		mAdapter = new NotifiMsgAdapter(ShowNotifiActivity.this, datas);
		// Guarded because datas can still be empty when findView runs.
		if(datas.size() > 0) lv_msg.setSelection(datas.size() - 1);
		lv_msg.setAdapter(mAdapter);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void init(Intent intent) {
		
	}

	@Override
	public void operateData() {
		// Read here rather than in init. It decides, in onClick and dispatchKeyEvent, whether
		// leaving just finishes or returns to MainActivity.
		isFromChat = getIntent().getBooleanExtra("isFromChat", false);
		datas.clear();
		unReadIds.clear();
		List<Notifi> notifis = BasicDataManager.getInstance(mContext).queryAllNotifi();
		datas.addAll(notifis);
		List<Notifi> list = BasicDataManager.getInstance(mContext).queryUnRead();
		if(list.size() > 0){
			unReads.addAll(list);
			for(Notifi mNotifi: unReads){
				// Each unread record's id is collected here; the record is marked read locally,
				// one database update per record, once the server has been told.
				if(mNotifi.getIsread().intValue()==0){
					unReadIds.add(Integer.valueOf(mNotifi.getMsgId()+""));
				}
			}
			// Joins the ids with a trailing comma, then cuts at the last comma: ids 12 and 15 give
			// "12,15," and then "12,15".
			StringBuilder builder = new StringBuilder();
			for (Integer in : unReadIds){
				builder.append(in).append(",");
			}
			idString = builder.toString();
			idString = idString.substring(0, idString.lastIndexOf(","));
			//设置服务器记录消息已读
			setMessageReadState(idString);
		}
	}
	
	public void setMessageReadState(String idString){
		// The server response is not used beyond the base callback, and local read flags are
		// set only when the request succeeds.
		HttpLogic.getInstance(new CommonBean()).postSynURL(new PushServiceReadParams(idString), new HttpCallBack<CommonBean>(){
			@Override
			public void onSuccess(CommonBean objType) {
				super.onSuccess(objType);
				for(Notifi mNotifi: unReads){
					if(mNotifi.getIsread().intValue()==0){
						mNotifi.setIsread(1);
						BasicDataManager.getInstance(mContext).updateNotifi(mNotifi);
					}
				}
			}
		});
	}
	
	@Override
	public void initEvent() {
		tvLeft.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		btnOpt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOpt:
			alertClear();
			break;
		case R.id.tvLeft:
			if(isFromChat) finish(); else {
				// Outside a chat flow, all tracked activities are closed and MainActivity is
				// started with CLEAR_TOP, so leaving lands on the main screen.
				ActivityManager.popAll();
				Intent intent = new  Intent(ShowNotifiActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} 
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatch = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			if(isFromChat) finish(); else {
				ActivityManager.popAll();
				Intent intent = new  Intent(ShowNotifiActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} 
			// The back key-down is always consumed here; every other event uses the default
			// dispatch.
			isDispatch = true;
		}else{
			isDispatch = super.dispatchKeyEvent(event);
		}
		return isDispatch;
	}
	
	private void alertClear(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ShowNotifiActivity.this);
		builder.setTitle("清除通知").setMessage("确定要清除所有数据吗?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearAllDatas();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void clearAllDatas(){
		// Deletes from the database first, then empties the shown list and redraws it, so the
		// screen and the store match.
		BasicDataManager.getInstance(mContext).deleAllNotifi();
		datas.clear();
		mAdapter.notifyDataSetChanged();
	}
	
}
