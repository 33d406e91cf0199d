/*
 * Lets a user reset a password using a phone number and an SMS verification code. findView binds
 * the inputs, initEvent sends every button to onClick and builds the 60-second resend timer, and
 * onClick either requests a code or submits the reset. The code request replies through mHandler
 * and onMessageCallBack, matched by GET_VRF_CODE, while the reset replies through an inline
 * HttpCallBack. The timer and isVrfCodeGetting together block repeat code requests until the
 * countdown ends or a failed request stops it.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.params.ResetPwdParams;
import com.norrelor.cuiyuan.common.logic.RegisterLogic;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.NToast;
import com.norrelor.cuiyuan.framework.interfaces.HttpCallBack;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.net.HttpResultNet;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

public class PasswordResetActivity extends UIBaseActivity{
	private EditText et_tele,et_password,et_vrf;
    private Button btn_showpassword,btn_getvrf,btn_ok;
    private ImageView cb;
    /**
     * Created in initTimer, so it stays null until initEvent runs; onDestroy checks for that.
     */
    private CountDownTimer timer;
    /**
     * True from the moment a code is requested until the countdown finishes or stopTimer runs;
     * while it is true, taps on btn_getvrf do nothing.
     */
    private boolean isVrfCodeGetting = false;
    private LinearLayout llLeft;
    
    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	protected void onDestroy() {
		// Cancel the countdown so its callbacks stop writing to the button once the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Message what value sent with the code request, so onMessageCallBack can recognise its reply.
	 */
	private static final int GET_VRF_CODE = 10010;
	private void initTimer(){
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         // The countdown runs 60000 ms and ticks every 1000 ms; a tick with 42000 ms left puts 42
         // on the button.
         timer = new CountDownTimer(60000, 1000){
             public void onTick(long millisUntilFinished)
             {
            	 btn_getvrf.setText(millisUntilFinished / 1000 + "秒后重新获取");
             }
             public void onFinish()
             {
            	 isVrfCodeGetting = false;
            	 btn_getvrf.setText("重新获取验证码");
             }
         };
         
	}

	@Override
	public void findView() {
		et_tele=(EditText) findViewById(R.id.et_tele);
		llLeft = (LinearLayout) findViewById(R.id.llLeft);
		et_password = (EditText) findViewById(R.id.et_password);
	    et_vrf = (EditText) findViewById(R.id.et_vrf);
	    btn_showpassword = (Button) findViewById(R.id.btn_showpassword);
	    btn_getvrf = (Button) findViewById(R.id.btn_getvrf);
	    btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	public void initEvent() {
		btn_showpassword.setOnClickListener(this);
	    btn_getvrf.setOnClickListener(this);
	    btn_ok.setOnClickListener(this);
	    llLeft.setOnClickListener(this);
	    // Must run after findView, because the timer's callbacks write to btn_getvrf.
	    initTimer();
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			finish();
			break;
		case R.id.btn_showpassword:
			// The button's own label holds the state: one label switches the field to
			// visible-password input, the other switches it back to masked, and the label flips on
			// each tap.
			if(btn_showpassword.getText().toString().trim().equals("显示")){
		    	 et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		    	 btn_showpassword.setText("隐藏");
		     }else{
		    	 et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    	 btn_showpassword.setText("显示");
		     }
		     break;
		case R.id.btn_getvrf:
			if(!isVrfCodeGetting){//当前验证码没有收到，再次点击，不进行相应
				// A number must be exactly 11 characters long and start with 1, e.g. 13800000000
				// passes and 23800000000 fails.
				if(getUserTele().length() != 11 || !getUserTele().startsWith("1")){
					ToastUtil.showErrorToast(getString(R.string.input_right_num));
					return;
				} 	
				if (TextUtils.isEmpty(getUserTele())) {
					ToastUtil.showErrorToast(getString(R.string.register_telephone_hint));
					return;
				}
				// The countdown and the flag are set before the request goes out, so a second tap
				// cannot send another request while this one is pending.
				timer.start();		
				isVrfCodeGetting = true;
				String getVrfUrl = "https://sms.example/index.php/user/getSmsCode/";	//获取验证码接口路径
				RegisterLogic.getInstance().getVrfCodeByTelno(mHandler, getUserTele(), GET_VRF_CODE,getVrfUrl);
			}		    	
			break;
		case R.id.btn_ok:
			if (TextUtils.isEmpty(getUserTele())) {
				ToastUtil.showErrorToast(getString(R.string.register_telephone_hint));
				return;
			}
			if(getUserTele().length() != 11 || !getUserTele().startsWith("1")){
				ToastUtil.showErrorToast(getString(R.string.input_right_num));
				return;
			}
			if (TextUtils.isEmpty(getVrfCode())) {
				ToastUtil.showErrorToast(getString(R.string.register_vrfcode_hint));
				return;
			}
			if (TextUtils.isEmpty(getPassword())) {
				ToastUtil.showErrorToast(getString(R.string.register_password_hint));
				return;
			}
			ResetPwdParams params = new ResetPwdParams(getPassword(),getVrfCode(),getUserTele());
			HttpLogic.getInstance(new CommonBean()).postSynURL(params, new HttpCallBack<CommonBean>() {
				@Override
				public void onSuccess(CommonBean objType) {
					// A 200 code shows success and closes the screen; 402 maps to vrf_error, 412
					// to user_notexist, and any other code or a network failure to reset_faild.
					if(objType.getCode() == 200){
						NToast.shortToast(PasswordResetActivity.this, R.string.reset_success);
						finish();
					}else if(objType.getCode() == 402){
						ToastUtil.showErrorToast(getString(R.string.vrf_error));
					}else if(objType.getCode() == 412){
						ToastUtil.showErrorToast(getString(R.string.user_notexist));
					}else{
						ToastUtil.showErrorToast(getString(R.string.reset_faild));
					}
				}
				
				@Override
				public void onFailure(HttpResultNet result) {
					ToastUtil.showErrorToast(getString(R.string.reset_faild));
				}
			});
			break;
		default:
			break;
		}
	}

	private String getPassword() {
		return et_password.getText().toString().trim();
	}
	private String getVrfCode() {
		return et_vrf.getText().toString().trim();
	}
	/**
	 * All three getters trim whitespace, so a field holding only spaces counts as empty.
	 */
	private String getUserTele() {
		return et_tele.getText().toString().trim();
	}
	
	private void toLoginActivity() {
		finish();
	}
	
	/**
	 * Ends the countdown early and restores the resend label, so the user can ask for a code
	 * again.
	 */
	private void stopTimer() {
		timer.cancel();
		isVrfCodeGetting = false;
		btn_getvrf.setText("重新获取验证码");
	}
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_password_reset;
	}
	
	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case GET_VRF_CODE:
			CommonBean bean = (CommonBean) msg.obj;
			// Only failures are handled here: 412 shows user_notexist, 413 shows send_beyond_20,
			// and anything else shows send_faild, each followed by stopTimer. A 200 reply leaves
			// the countdown running.
			if(bean.getCode() != 200){
				if(bean.getCode() == 412){
					ToastUtil.showErrorToast(getString(R.string.user_notexist));
				}else if(bean.getCode() == 413){
					ToastUtil.showErrorToast(getString(R.string.send_beyond_20));
				}else{
					ToastUtil.showErrorToast(getString(R.string.send_faild));
				}
				stopTimer();
			}
			break;
		default:
			break;
		}
		// The base class handling runs for every message after this screen's own.
		super.onMessageCallBack(msg);
	}
	
}
