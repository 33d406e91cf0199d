/*
 * Binds Easemob messages to chat rows. Each row is laid out right with the sender shown as "我"
 * when the sender equals myName, otherwise left with the contact's nick from AppApplication's
 * contact map. A message carrying ChatActivity.ATTR_GOODS_INFO is parsed as ChatTextBean and shown
 * as a goods card with number, title, price and image; any other message shows its text.
 */
package com.norrelor.cuiyuan.easemob.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.ChatTextBean;
import com.norrelor.cuiyuan.easemob.activity.ChatActivity;
import com.norrelor.cuiyuan.easemob.domain.User;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.framework.utils.JsonParser;
import com.ralvetix.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天消息列表: 自己发的靠右, 对方的靠左; 带商品卡片的消息显示商品编号、标题、价格和图片
 */
public class ChatMessageAdapter extends BaseListAdapter<EMMessage> {

	/**
	 * Current chat user name; null makes every message count as the other side's.
	 */
	private final String myName;

	public ChatMessageAdapter(Context context, List<EMMessage> messages, String myName) {
		super(context, messages);
		this.myName = myName;
	}

	@Override
	public View getIView(int position, View convertView, ViewGroup parent) {
		// position indexes the message list handed to the base adapter.
		EMMessage message = mMessages.get(position);
		boolean isMine = myName != null && myName.equals(message.getFrom());

		LinearLayout ll_item = ViewHolder.get(convertView, R.id.ll_chat_item);
		TextView tv_from = ViewHolder.get(convertView, R.id.tv_chat_item_from);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_chat_item_time);
		TextView tv_text = ViewHolder.get(convertView, R.id.tv_chat_item_text);
		View ll_goods = ViewHolder.get(convertView, R.id.ll_chat_item_goods);
		ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_chat_item_goods_img);
		TextView tv_sn = ViewHolder.get(convertView, R.id.tv_chat_item_goods_sn);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_chat_item_goods_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_chat_item_goods_price);

		ll_item.setGravity(isMine ? Gravity.RIGHT : Gravity.LEFT);
		if (isMine) {
			tv_from.setText("我");
		} else {
			// 对方的昵称取自联系人缓存(UserUtils 存入), 没有时显示其用户名
			Map<String, User> contacts = AppApplication.getInstance().getContactList();
			// A missing map, missing contact or empty nick falls back to the sender's user name.
			User user = contacts == null ? null : contacts.get(message.getFrom());
			tv_from.setText(user == null || TextUtils.isEmpty(user.getNick()) ? message.getFrom() : user.getNick());
		}
		// A message sent at 14:07 on 5 March shows as "03-05 14:07", in the device's default time
		// zone and without the year.
		tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getMsgTime())));

		// Only the attribute decides card or text; the message body is not read for cards.
		String goodsJson = message.getStringAttribute(ChatActivity.ATTR_GOODS_INFO, null);
		if (goodsJson == null) {
			// Both visibilities are set on every bind because a recycled row may last have shown
			// the other kind.
			ll_goods.setVisibility(View.GONE);
			tv_text.setVisibility(View.VISIBLE);
			tv_text.setText(message.getText());
		} else {
			ChatTextBean goods = JsonParser.parse(goodsJson, ChatTextBean.class);
			tv_text.setVisibility(View.GONE);
			ll_goods.setVisibility(View.VISIBLE);
			tv_sn.setText("商品编号：" + goods.getGoodsSn());
			tv_title.setText(goods.getGoodsInfo());
			tv_price.setText("价格：" + goods.getGoodsPrice());
			// ImageLoader loads the card's image URL into the row's ImageView.
			ImageLoader.getInstance().displayImage(goods.getGoodsImg(), iv_goods);
		}
		return convertView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.im_chat_item;
	}
}
