/*
 * Adds nothing to WXCallbackActivity; all behaviour comes from that Umeng social class.
 */
package com.ralvetix.ui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
