/*
 * Fills an avatar ImageView and a nickname TextView, either of which may be null, for a chat
 * username. The name "1582" gets a fixed icon and label. Any other name is looked up in the
 * application's contact map, and an entry with a non-empty avatar is shown through Picasso.
 * Otherwise a head-image request is posted, and its success updates the shared map and UserDao so
 * later calls find the cached entry.
 */
package com.norrelor.cuiyuan.easemob.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.squareup.picasso.Picasso;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.HeadImgBean;
import com.norrelor.cuiyuan.bean.params.GetHeadImgParmes;
import com.norrelor.cuiyuan.easemob.db.UserDao;
import com.norrelor.cuiyuan.easemob.domain.User;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

import java.util.Map;

/**
 * 个人、群主信息获取
 */
public class UserUtils {

	/**
	 * Created from the first caller's context and reused by every later call, including the
	 * network callback.
	 */
	private static UserDao dao;


	/**
	 * 通过userID获取个人或群主信息
	 * 
	 * @param username
	 * @param  iv
	 * @param tv
	 */
	public static void setUserAvatarAndNick(final Context context,
			final String username, final ImageView iv, final TextView tv) {
		if(!username.equals("1582")){

		if (dao == null) {
			dao = new UserDao(context);
		}
		// With no contact list nothing is looked up or fetched; only an error toast is shown and
		// neither view is touched.
		if (AppApplication.getInstance().getContactList()!=null) {
		final User user = AppApplication.getInstance().getContactList().get(username);
		final Map<String, User> map = AppApplication.getInstance().getContactList();
		if (user!=null&&(!"".equals(user.getAvatar()))&&user.getAvatar()!=null) {

			if (tv != null)
				tv.setText(user.getNick());
			if (iv != null) {
				Picasso.with(context).load(user.getAvatar())
						.placeholder(R.drawable.default_face).into(iv);
			}

		} else {
			Log.i("chat_user", "getUserInfo() == " +username + "失败");
			GetHeadImgParmes params = new GetHeadImgParmes(username);
			HttpLogic.getInstance(new HeadImgBean()).postSynURL(
					params, new HttpCallBack<HeadImgBean>() {

						@Override
						public void onSuccess(HeadImgBean response) {
							if (tv != null)
								tv.setText(response.getUserNick());
							User user = new User();
							user.setUsername(username);
							// When the head image is empty and there is an ImageView, only the
							// default face is set and nothing is cached, so the next call for this
							// name fetches again.
							if("".equals(response.getHeadImg())&&iv != null){
								iv.setImageResource(R.drawable.default_face);
							}else{
							user.setAvatar(response.getHeadImg());
							user.setNick(response.getUserNick());
							map.put(username, user);
							AppApplication.getInstance().setContactList(map);
							// The old record for this name is removed before the fetched one is
							// saved.
							dao.deleteContact(username);
							dao.saveContact(user);

							if (iv != null) {
								Picasso.with(context).load(user.getAvatar())
										.placeholder(R.drawable.default_face)
										.into(iv);
							}
							}
						}

						@Override
						public void onFailure(HttpResultNet result) {
							super.onFailure(result);
							// user is the map entry read before the request, and it is non-null
							// here only when a contact existed with an empty or null avatar, so
							// its nick is kept on failure.
							if (tv != null && user != null)
								tv.setText(user.getNick());
							
							if (iv != null) {
								iv.setImageResource(R.drawable.default_face);
							}

						}

					});
		}
		}else{
			ToastUtil.showErrorToast("聊天服务器异常");

		}
		}else{
			if (iv != null) {
				iv.setImageResource(R.drawable.icon_user_housekeeper);
			}
			if(tv!=null){
				tv.setText("商城管家");
			}
		}
	}
}
