/*
 * Test settings screen that edits a URL and an upload-log flag, kept in SpConfig under "test_url"
 * and "test_uplog", and lists app version and device details. init gathers those details into
 * datas, which getDeviceText renders into the version view. Nothing is stored until the save
 * button is pressed.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.utils.DeviceInfo;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CuiYuanTestActivity extends UIBaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	private EditText et_url;
	private Button btn_save;
	private CheckBox cb_upLog;
	private LinearLayout ll_left;
	private TextView tv_title,tv_version;

	private SpConfig sp;
	/**
	 * Filled by getDeviceInfo; getDeviceText would throw if called while this is still null.
	 */
	private Map<String, String> datas;

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_cuiyuan_test;
	}

	@Override
	public void init(Intent intent) {
		sp = SpConfig.getInstance();
		getDeviceInfo();
	}

	@Override
	public void findView() {
		ll_left = (LinearLayout) getViewById(R.id.llLeft);
		tv_title = (TextView) getViewById(R.id.tvTitle);
		cb_upLog = (CheckBox) getViewById(R.id.cb_uplog);
		et_url = (EditText) getViewById(R.id.test_url);
		btn_save= (Button) getViewById(R.id.btn_save);
		tv_version= (TextView) getViewById(R.id.tv_version);
		
		tv_title.setText("翠园测试");
		tv_version.setText(getDeviceText());
		// An empty stored URL leaves the field with its layout text.
		String test_url=sp.getString("test_url");
		if(!TextUtils.isEmpty(test_url)){
			et_url.setText(test_url);
		}
		boolean is_checked=sp.getBool("test_uplog");
		cb_upLog.setChecked(is_checked);
	}

	@Override
	public void initEvent() {
		ll_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		cb_upLog.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			finish();
			break;
		case R.id.btn_save:
			saveSettings();
			break;
		default:
			break;
		}
	}
	/**
	 * Saves the trimmed URL text and the checkbox state together, then always shows the success
	 * toast.
	 */
	public void saveSettings(){
		String str_url=et_url.getText().toString().trim();
		sp.putString("test_url", str_url);
		sp.putBool("test_uplog", cb_upLog.isChecked());
		ToastUtil.showInfoToast("保存成功");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		cb_upLog.setChecked(isChecked);
	}

	public void getDeviceInfo() {
		datas = new HashMap<String, String>();
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

			if (pi != null) {
				// A null versionName is stored as the text "null", so this entry never holds null.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = String.valueOf(pi.versionCode);

				datas.put("VersionName", versionName);
				datas.put("VersionCode", versionCode);

			}

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails the version entries are missing, but the device entries
			// below are still added.
			e.printStackTrace();
		}

		// DeviceInfo values go in as returned, so a null one prints as "null".
		DeviceInfo deviceInfo = new DeviceInfo();
		datas.put("Model", deviceInfo.getModel());
		datas.put("Brand", deviceInfo.getBrand());
		datas.put("Product", deviceInfo.getProduct());
		datas.put("MacAddress", deviceInfo.getMacAddress());
	}
	/**
	 * Produces one "key:value" line per entry, each ending in CRLF, or "" when the map is empty.
	 * HashMap order is not fixed, so the lines can appear in any order.
	 */
	public String getDeviceText() {
		StringBuilder sb = new StringBuilder();
		if(datas.isEmpty()||datas.size()<=0){
			return "";
		}
		for (Map.Entry<String, String> entry : datas.entrySet()) {
			sb.append(entry.getKey());
			sb.append(":");
			sb.append(entry.getValue());
			sb.append("\r\n");
		}
		return sb.toString();
	}
}
