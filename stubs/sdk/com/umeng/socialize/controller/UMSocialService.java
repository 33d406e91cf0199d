/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Shares to a platform through the handler added for it. A platform without a handler, or whose
 * app is not installed, gets no share: the user is told why and the listener gets a code other
 * than 200.
 */
public class UMSocialService {

	/** The code a share that did not happen is reported with (200 means shared). */
	public static final int CODE_NOT_SHARED = 40000;

	private final SocializeEntity entity = new SocializeEntity();

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent shareMedia) {
	}

	public void postShare(final Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		// The only handlers are WeChat's, and WeChat is not installed here, so no share happens.
		UMSsoHandler handler = getConfig().getHandler(media);
		final String text = handler != null && !handler.isClientInstalled() ? "没有安装微信,无法分享" : "无法分享到该平台";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
		listener.onComplete(media, CODE_NOT_SHARED, entity);
	}
}
