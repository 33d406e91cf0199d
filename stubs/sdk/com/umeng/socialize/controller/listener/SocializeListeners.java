/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Told when a share starts and how it ended (code 200: shared). */
	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity);
	}
}
