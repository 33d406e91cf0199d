/*
 * Registers either a retail user or a factory account, chosen by two tabs whose selected state
 * decides which fields show, which region list loads and which request is sent. Requests for a
 * verification code or a registration go through RegisterLogic with mHandler and a message code.
 * Their CommonBean replies come back through onMessageCallBack, keyed by that code. A 60-second
 * CountDownTimer and isVrfCodeGetting together block repeat code requests until the countdown ends
 * or the request fails. Regions are loaded from BasicDataManager into mAreaFilterItems and picked
 * in a popup grid that sets mRegionId and the area label.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.adapter.SelectAreaAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.common.logic.RegisterLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.RegionList;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.NToast;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.utils.UIUtils;
import com.norrelor.cuiyuan.view.popwindow.entity.AreaFilterItem;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends UIBaseActivity {
	private RelativeLayout rl_b;
	private RelativeLayout rl_c;
	private Button btn_b;
	private Button btn_c;
	private Button btn_get_verification_code;
	
	/**
	 * Message codes handed to RegisterLogic with mHandler and matched again in onMessageCallBack
	 * to tell a retail reply (17) from a factory reply (18).
	 */
	private final static int ADDBUSERS = 17;
	private final static int ADDFACTERS = 18;
	
	/**
	 * Message code for the verification-code reply; it must differ from the two registration codes
	 * so the switch in onMessageCallBack can route it.
	 */
	protected static final int GET_VRF_CODE = 1110;

	/**
	 * Countdown length in seconds; init multiplies it by 1000, so the timer runs 60000 ms with a
	 * tick each 1000 ms.
	 */
	protected static final int SHOW_TIME = 60;
	
	private RelativeLayout rl_title;
	private TextView tvTitle;
	private TextView tvLeft;
	private EditText your_name;
	private TextView et_belong_area;
	private EditText et_detailed_address;
	private EditText et_shop_name;
	private EditText et_shop_detail;
	private EditText et_telephonenum;
	private EditText et_vrfcode;
	private EditText et_set_password;
	private EditText et_comfirm_password;
	private RelativeLayout rl_vrfcode;
	private RelativeLayout rl_belong_area;
	private LinearLayout ll_shop_name;
	private LinearLayout ll_shop_detail;
	private Button btn_submit;
	
	private View telno_divider; // 用户手机号下的分割线
	
	
	private String telNum; // 用户的手机号码
	private CountDownTimer timer; // 定时器，用于显示获取到验证码后的60秒等待时间
	private boolean isVrfCodeGetting = false; // 避免在倒计时过程中重复获取
	
	/**
	 * Rebuilt by loadAreaData for the selected user type; when regions exist, index 0 is always
	 * the extra "其他" entry with id 0, followed by the database rows.
	 */
	private List<AreaFilterItem> mAreaFilterItems = new ArrayList<AreaFilterItem>();

	/**
	 * Stays -1 until an item in the area popup is tapped, so a form submitted without opening the
	 * popup sends "-1" as the region even though operateData may show "其他" in the label.
	 */
	private int mRegionId = -1;
	private LinearLayout ll_select_area;
	PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		
		// Integer division gives whole seconds left, e.g. 59400 ms left shows "59s后重新获取".
		timer = new CountDownTimer(SHOW_TIME*1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_verification_code.setText(millisUntilFinished/1000 + "s后重新获取");
			}

			@Override
			public void onFinish() {
				// Clearing the flag here is what lets getVerificationCode start a new request once
				// the countdown ends.
				isVrfCodeGetting = false;
				btn_get_verification_code.setText("重新获取验证码");
			}
		};
	}

	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void findView() {
		rl_b = (RelativeLayout) getViewById(R.id.rl_b);
		rl_c = (RelativeLayout) getViewById(R.id.rl_c);
		btn_b = (Button) getViewById(R.id.btn_b);
		btn_c = (Button) getViewById(R.id.btn_c);
		btn_get_verification_code = (Button) getViewById(R.id.btn_get_verification_code);
		
		// Retail is the default mode; loadAreaData, submitRegister and the tab handlers all branch
		// on which of btn_b and btn_c is selected.
		btn_b.setSelected(true);

		rl_title = (RelativeLayout) getViewById(R.id.title_content);
		tvTitle = (TextView) getViewById(R.id.tvTitle);
		tvLeft = (TextView) getViewById(R.id.tvLeft);
		tvTitle.setText(R.string.title_register); // 设置标题
		
		your_name = (EditText) getViewById(R.id.et_your_name);
		your_name.clearFocus();
		et_belong_area = (TextView) getViewById(R.id.et_belong_area);
		et_detailed_address = (EditText) getViewById(R.id.et_detailed_address);
		et_shop_name = (EditText) getViewById(R.id.et_shop_name);
		et_shop_detail = (EditText) getViewById(R.id.et_shop_detail);
		et_telephonenum = (EditText) getViewById(R.id.et_telephonenum);
		et_set_password = (EditText) getViewById(R.id.et_set_password);
		et_comfirm_password = (EditText) getViewById(R.id.et_comfirm_password);
		rl_belong_area = (RelativeLayout) getViewById(R.id.rl_belong_area);
		ll_shop_name = (LinearLayout) getViewById(R.id.ll_shop_name);
		ll_shop_detail = (LinearLayout) getViewById(R.id.ll_shop_detail);
		rl_vrfcode = (RelativeLayout) getViewById(R.id.rl_vrfcode);
		et_vrfcode = (EditText) getViewById(R.id.et_vrfcode);
		/**默认是零售用户，所以隐藏商家信息*/
		ll_shop_name.setVisibility(View.GONE);
		ll_shop_detail.setVisibility(View.GONE);
		
		btn_submit = (Button) getViewById(R.id.btn_submit);
		
		telno_divider = getViewById(R.id.telno_divider);
	}

	@Override
	public void initEvent() {
		// Every clickable view routes to this activity's onClick, which dispatches on the view id.
		tvLeft.setOnClickListener(this);
		rl_b.setOnClickListener(this);
		rl_c.setOnClickListener(this);
		btn_get_verification_code.setOnClickListener(this);
		rl_belong_area.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	@Override
	public void onMessageCallBack(Message msg) {
		super.onMessageCallBack(msg);
		
		// Each reply carries a CommonBean in msg.obj whose code decides the outcome.
		switch (msg.what) {
		case ADDBUSERS:
			CommonBean addbuser = (CommonBean) msg.obj;
			// On success telNum, which submitRegister stored just before sending, is saved under
			// "user_name_string" with the "isfromregister" flag before moving to the success
			// screen and closing this one.
			if (200 == addbuser.getCode()) {
				ToastUtil.showInfoToast("注册成功！");
				SpConfig.getInstance().putString(
						"user_name_string", telNum);
				SpConfig.getInstance().putBool("isfromregister", true);
				
				openActivity(RegisterSuccessActivity.class);
				finish();
			} else if (412 == addbuser.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.had_register));
			} else if (410 == addbuser.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.user_name_exit));
			} else if (402 == addbuser.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.verification_code_err));
			} else {
				ToastUtil.showErrorToast(getString(R.string.fail_regist));
			}
			XL.d("register", "result: code:" + addbuser.getCode() + ", prompt:"
					+ addbuser.getPrompt());
			break;
		// Same flow as the retail reply, except that code 412 shows the user-name message instead
		// of the already-registered message.
		case ADDFACTERS:
			CommonBean addFacters = (CommonBean) msg.obj;
			if (200 == addFacters.getCode()) {
				ToastUtil.showInfoToast("注册成功！");
				SpConfig.getInstance().putString(
						"user_name_string", telNum);
				SpConfig.getInstance().putBool("isfromregister", true);
				
				openActivity(RegisterSuccessActivity.class);
				finish();
			} else if (412 == addFacters.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.user_name_exit));
			} else if (410 == addFacters.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.user_name_exit));
			} else if (402 == addFacters.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.verification_code_err));
			} else {
				ToastUtil.showErrorToast(getString(R.string.fail_regist));
			}
			XL.d("register", "result: code:" + addFacters.getCode() + ", prompt:"
					+ addFacters.getPrompt());
			break;
		// Code 200 only logs and leaves the countdown running; any other code shows a toast
		// (unlisted codes show none) and then falls through to cancel the timer and re-enable the
		// button.
		case GET_VRF_CODE:
			CommonBean obj = (CommonBean) msg.obj;
			if(200 == obj.getCode()){
				XL.d("register", "result: code:" + obj.getCode() + ", prompt:"
						+ obj.getPrompt());
				break;
			} else if (412 == obj.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.had_register));
			} else if(410 == obj.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.three_time_limit));
			} else if(411 == obj.getCode()) {
				ToastUtil.showErrorToast(getString(R.string.msg_failed_send));
			}
			timer.cancel();
			isVrfCodeGetting = false; // 获取失败，可以重新点击获取验证码按钮
			btn_get_verification_code.setText("重新获取验证码");
			break;
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.rl_b:
			// Tapping the tab that is already selected does nothing, so the shop fields are not
			// toggled twice.
			if (!btn_b.isSelected()) {
				btn_b.setSelected(true);
				btn_c.setSelected(false);
				/**零售用户，隐藏商家信息*/
				ll_shop_name.setVisibility(View.GONE);
				ll_shop_detail.setVisibility(View.GONE);
			}
			break;
		case R.id.rl_c:
			if (!btn_c.isSelected()) {
				btn_c.setSelected(true);
				btn_b.setSelected(false);
				/**显示商家信息*/
				ll_shop_name.setVisibility(View.VISIBLE);
				ll_shop_detail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_belong_area:
			// The list is rebuilt first so the popup shows the regions for the current tab.
			loadAreaData();
			showSelectAreaPopu();
			break;
		case R.id.btn_get_verification_code:
			
			// The number must be non-empty and exactly 11 characters; its content is not checked
			// for digits. Failing either check returns before any request or countdown starts.
			String phoneNum = et_telephonenum.getText().toString();
			if(TextUtils.isEmpty(phoneNum)){
				ToastUtil.showWarnToast("请输入您的电话号码！");
				return;
			}
			if(phoneNum.length()!=11){
				ToastUtil.showWarnToast("请输入正确的手机号码！");
				return;
			}
			getVerificationCode(phoneNum);
			break;
		case R.id.btn_submit:
			submitRegister();
			
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void submitRegister() {
		// All fields except the shop description are trimmed, so a description made only of spaces
		// still passes its empty check.
		String name = your_name.getText().toString().trim();
		String area = et_belong_area.getText().toString().trim();
		String address = et_detailed_address.getText().toString().trim();
		String shopName = et_shop_name.getText().toString().trim();
		String shopInfo = et_shop_detail.getText().toString();
		telNum = et_telephonenum.getText().toString().trim();
		String pwd = et_set_password.getText().toString().trim();
		String vrfcode = et_vrfcode.getText().toString().trim();
		
		//根据TextUtils.isEmpty(str)判断，当字符串为null或""的时候返回true，当字符串不为null且不为""的时候（包括有空格时）返回false。 
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showWarnToast("请输入您的姓名");
		} else if (TextUtils.isEmpty(area)) {
			ToastUtil.showWarnToast("请选择您的厂商所属区域");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtil.showWarnToast("请输入您的详细地址");
		} else if (TextUtils.isEmpty(pwd)) { 
			ToastUtil.showWarnToast("请输入您的登陆密码");
		} else if (TextUtils.isEmpty(vrfcode)) { 
			ToastUtil.showWarnToast("请输入手机验证码");
		} else if (TextUtils.isEmpty(et_comfirm_password.getText().toString().trim())) { 
			ToastUtil.showWarnToast("请设置确认密码");
		} else if (!(pwd.equals(et_comfirm_password.getText().toString().trim()))) { 
			ToastUtil.showWarnToast("两次设置的密码不一样");
		} else if (btn_c.isSelected()) {
			//是厂商注册
			if (TextUtils.isEmpty(shopName)) { 
				ToastUtil.showWarnToast("请输入您的厂商名称");
			} else if (TextUtils.isEmpty(shopInfo)) { 
				ToastUtil.showWarnToast("请输入您的厂商介绍");
			} else {
				//厂商基本信息注册
				RegisterLogic.getInstance().addFactersParams(mHandler, name,
						pwd, vrfcode, "" + mRegionId, telNum,
						address, shopInfo, shopName, ADDFACTERS);
			}
		} else {
			//零售用户注册
			
			RegisterLogic.getInstance().addBusers(mHandler, name, pwd,
					vrfcode, "" + mRegionId, telNum, address, ADDBUSERS);
			
		}
	}
	
	/**
	 * 加载数据库的地区列表数据用来显示
	 */
	private void loadAreaData() {
		// Cleared first so repeated calls replace the list rather than append duplicates.
		mAreaFilterItems.clear();
		if (btn_c.isSelected()) {
			List<RegionList> regionLists = BasicDataManager.getInstance(
					AppApplication.getInstance()).loadFactoryRegionList();
			// With no region rows the list stays empty, which showSelectAreaPopu treats as "data
			// not loaded yet".
			if (regionLists.size()>0) {
				AreaFilterItem item_default = new AreaFilterItem(0, "其他", true); // 设置一个其他选项，默认是选中状态
				mAreaFilterItems.add(item_default); // 在adapter中设置第0个为选中状态
				
				for (RegionList list : regionLists) {
					// The region id is turned into a string and parsed back to an int for the
					// filter item.
					AreaFilterItem filterItem = new AreaFilterItem(
							Integer.parseInt(list.getRegionId() + ""),
							list.getRegionName(), false);
					mAreaFilterItems.add(filterItem);
				}
			}
		} else if (btn_b.isSelected()) {
			List<RegionList> regionLists = BasicDataManager.getInstance(
					AppApplication.getInstance()).loadRetailRegionList();
			if (regionLists.size()>0) {
				AreaFilterItem item_default = new AreaFilterItem(0, "其他", true); // 设置一个其他选项，默认是选中状态
				mAreaFilterItems.add(item_default); // 在adapter中设置第0个为选中状态
				
				for (RegionList list : regionLists) {
					AreaFilterItem filterItem = new AreaFilterItem(
							Integer.parseInt(list.getRegionId() + ""),
							list.getRegionName(), false);
					mAreaFilterItems.add(filterItem);
				}
			}
		}
	}
	
	/**
	 * 弹出popupWindow，地区选择布局文件
	 */
	private void showSelectAreaPopu() {
		//用户可以选择区域来筛选，点击筛选上面的区域，出现地区选择popupwindow
		
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.popu_select_area, null );  
		ll_select_area = (LinearLayout) contentView.findViewById(R.id.ll_select_area);
		GridView area_grid = (GridView) contentView.findViewById(R.id.area_grid);
		// An empty list means no popup: the user gets a toast, a region load is triggered, and the
		// next tap tries again.
		if (mAreaFilterItems.size() == 0) {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			CommonUtils.getBasicDataInsertRegionList(AppApplication.getInstance());
		} else {
			loadAreaData();
			final SelectAreaAdapter selectAreaAdapter = new SelectAreaAdapter(mContext, mAreaFilterItems);
			area_grid.setAdapter(selectAreaAdapter);
			
			area_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Single choice: every item is cleared before the tapped one is marked, and
					// mRegionId and the label take that item's values.
					for (AreaFilterItem item : mAreaFilterItems) {
						item.isSelected = false;
					}
					mAreaFilterItems.get(position).isSelected = true;
					mRegionId = mAreaFilterItems.get(position).areaId;
					selectAreaAdapter.notifyDataSetChanged();
					et_belong_area.setText(mAreaFilterItems.get(position).areaName);
					
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
				}
			});
        // 创建PopupWindow对象  
        popupWindow = new PopupWindow(contentView,  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);  
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 需要设置一下此参数，点击外边可消失  
        
        LinearLayout.LayoutParams rl_params = (LinearLayout.LayoutParams) ll_select_area.getLayoutParams();
        // Offsets the panel by the area field's screen y minus the title height, e.g. a field at
        // y=600 and a 150 px title give a 450 px top margin below the anchor.
        rl_params.topMargin = getLocation(et_belong_area)[1] - rl_title.getMeasuredHeight();
        
        ll_select_area.setLayoutParams(rl_params);
        
        // The panel's on-screen band, read at touch time, counts as inside the panel. A touch-down
        // outside it closes the popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // Raw screen y is compared with the panel's current screen band, so the check
			    // holds wherever the popup was placed.
			    int y = (int) event.getRawY();
			    int panelTop = UIUtils.getLocation(ll_select_area)[1];
			    if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			    	if ((y < panelTop || y > panelTop + ll_select_area.getHeight())) { 
                        if (popupWindow != null) { 
                        	popupWindow.dismiss(); 
                                return true;
                        } 
                } 
			    }
				// Every touch on the content view is consumed, so only the grid's own clicks reach
				// the items.
				return true;
			}
		});
        
        // 设置好参数之后再show  
        popupWindow.showAsDropDown(rl_title);
		}
	}
	
	/** 
     * 获取控件的X轴和Y轴坐标，以及图形宽高 
     * 
     * @param view 
     * @return: x[0],y[1],w[2],h[3] 
     */  
    public int[] getLocation(View view) {  
    	// Returns screen x and y plus a size measured with UNSPECIFIED specs, which is the view's
    	// wanted size rather than its laid-out size; calling it also re-measures the view. Only
    	// loc[1] is used in this class.
    	final int[] loc = new int[4];  
            int[] location = new int[2];
            view.getLocationOnScreen(location);  
            loc[0] = location[0];  
            loc[1] = location[1];  
            int w = View.MeasureSpec.makeMeasureSpec(0,  
                    View.MeasureSpec.UNSPECIFIED);  
            int h = View.MeasureSpec.makeMeasureSpec(0,  
                    View.MeasureSpec.UNSPECIFIED);  
            view.measure(w, h);  
            loc[2] = view.getMeasuredWidth();  
            loc[3] = view.getMeasuredHeight();  
            return loc;  
        }

    /***********************************************************************************
	 * 网络请求 获取验证码 start
	 ************************************************************************************/
    private void getVerificationCode(String phoneNume) {
    	// While a countdown is running, taps are ignored, so at most one code request is in
    	// flight.
    	if (!isVrfCodeGetting) { // 判断验证码是否正在获取中
    		// The timer starts before the request, so a failing reply has to cancel it in
    		// onMessageCallBack.
    		timer.start();
    		isVrfCodeGetting = true;
    		rl_vrfcode.setVisibility(View.VISIBLE);// 显示验证码一行
    		telno_divider.setVisibility(View.VISIBLE);// 显示手机号一下的分割线
    		RegisterLogic.getInstance().getVrfCodeByTelno(mHandler, phoneNume,
    				GET_VRF_CODE, "http://api.register.example/index.php/user/getVrfcode/");
		}
		
    }
    /***********************************************************************************
	 * 网络请求 获取验证码 end
	 ************************************************************************************/
	@Override
	public void operateData() {
		// When regions exist, the label starts as item 0 ("其他").
		loadAreaData(); //加载“区域”数据
		if (mAreaFilterItems!=null && mAreaFilterItems.size()>0) {
			et_belong_area.setText(mAreaFilterItems.get(0).areaName);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is cancelled, then calling onFinish directly clears the flag and resets
		// the label.
		timer.cancel();
		timer.onFinish();
	}

}
