/*
 * Stand-in for the Umeng share SDK, which is not served: only the members this app calls.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** A share to WeChat Moments. */
public class CircleShareContent extends BaseShareContent {
}
