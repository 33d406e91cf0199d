/*
 * Chat screen for one conversation with the user named by the "userId" extra. After the base class
 * lifecycle steps, operateData fetches the Easemob conversation, shows its messages through
 * ChatMessageAdapter and, when opened from a goods page, sends the goods card once. Typed text and
 * the card both go through sendMessage, whose success callback rebuilds the list from the
 * conversation on the UI thread.
 */
package com.norrelor.cuiyuan.easemob.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.norrelor.cuiyuan.bean.ChatTextBean;
import com.norrelor.cuiyuan.easemob.adapter.ChatMessageAdapter;
import com.norrelor.cuiyuan.easemob.utils.UserUtils;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.JsonParser;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.ralvetix.ui.R;

/**
 * 聊天界面: 与 userId 的会话消息、输入框和发送按钮。
 * 从商品进入时(isFormGoodsOrShop), 先把商品卡片(goodsInfo)发到会话里。
 */
public class ChatActivity extends UIBaseActivity {

	/** 商品卡片消息带的属性: ChatTextBean 的 JSON */
	public static final String ATTR_GOODS_INFO = "goodsInfo";

	private TextView tvLeft, tvTitle;
	private ImageView iv_chat_avatar;
	private ListView lv_chat_msg;
	private EditText et_chat_msg;
	private Button btn_chat_send;

	/** 对方的环信用户名 */
	private String toChatUsername;
	/** 商品信息: ChatTextBean 的 JSON, 或一段文字 */
	private String goodsInfo;
	/**
	 * Read from the "isFormGoodsOrShop" extra, false when absent; a card is sent only when it is
	 * true and goodsInfo is non-empty.
	 */
	private boolean isFormGoodsOrShop;

	private EMConversation conversation;
	private ChatMessageAdapter adapter;

	@Override
	public int getMainLyaoutId() {
		return R.layout.im_chat_activity;
	}

	@Override
	public void init(Intent intent) {
		toChatUsername = intent.getStringExtra("userId");
		goodsInfo = intent.getStringExtra("goodsInfo");
		isFormGoodsOrShop = intent.getBooleanExtra("isFormGoodsOrShop", false);
	}

	@Override
	public void findView() {
		tvLeft = getViewById(R.id.tvLeft);
		tvTitle = getViewById(R.id.tvTitle);
		iv_chat_avatar = getViewById(R.id.iv_chat_avatar);
		lv_chat_msg = getViewById(R.id.lv_chat_msg);
		et_chat_msg = getViewById(R.id.et_chat_msg);
		btn_chat_send = getViewById(R.id.btn_chat_send);

		tvLeft.setBackgroundResource(R.drawable.navigation_back);
	}

	@Override
	public void initEvent() {
		tvLeft.setOnClickListener(this);
		btn_chat_send.setOnClickListener(this);
	}

	@Override
	public void operateData() {
		// The conversation is looked up by the other side's user name, so toChatUsername must be
		// set by init first.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		if (conversation == null) {
			// 未登录聊天服务器
			ToastUtil.showErrorToast("聊天服务器连接失败");
			finish();
			return;
		}
		UserUtils.setUserAvatarAndNick(mContext, toChatUsername, iv_chat_avatar, tvTitle);

		// The current user's name lets the adapter tell own messages (right side) from the other
		// side's.
		adapter = new ChatMessageAdapter(mContext, conversation.getAllMessages(),
				EMChatManager.getInstance().getCurrentUser());
		lv_chat_msg.setAdapter(adapter);
		lv_chat_msg.setSelection(adapter.getCount() - 1);

		if (isFormGoodsOrShop && !TextUtils.isEmpty(goodsInfo)) {
			// Runs each time operateData runs, so each run sends the card again.
			sendGoodsInfo();
		}
	}

	@Override
	public void onMessageCallBack(Message msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.btn_chat_send:
			String content = et_chat_msg.getText().toString();
			// 空消息不发送
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername), true);
			break;
		}
	}

	/**
	 * 发送商品卡片。goodsInfo 是 ChatTextBean 的 JSON 时发卡片(编号、标题、价格、图片), 否则原样发文字。
	 */
	private void sendGoodsInfo() {
		EMMessage message;
		// The first non-blank character picks the form: "{...}" is parsed as ChatTextBean and sent
		// as a card, any other text such as "想问一下" is sent as is.
		if (goodsInfo.trim().startsWith("{")) {
			ChatTextBean goods = JsonParser.parse(goodsInfo, ChatTextBean.class);
			// The body gives clients that ignore attributes a readable summary; the full JSON in
			// ATTR_GOODS_INFO is what ChatMessageAdapter draws as a card.
			message = EMMessage.createTxtSendMessage("商品编号：" + goods.getGoodsSn() + "，" + goods.getGoodsInfo()
					+ "，价格：" + goods.getGoodsPrice(), toChatUsername);
			message.setAttribute(ATTR_GOODS_INFO, goodsInfo);
		} else {
			message = EMMessage.createTxtSendMessage(goodsInfo, toChatUsername);
		}
		// false keeps whatever the user has typed in the input box.
		sendMessage(message, false);
	}

	/**
	 * 发出一条消息, 成功后刷新列表; clearInput 为 true 时清空输入框
	 */
	private void sendMessage(EMMessage message, final boolean clearInput) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The list and input box are views, so the update is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (clearInput) {
							et_chat_msg.setText("");
						}
						// The adapter gets the conversation's whole message list again rather than
						// appending the one message.
						adapter.setDatas(conversation.getAllMessages());
						lv_chat_msg.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				ToastUtil.showErrorToast("消息发送失败");
			}
		});
	}
}
