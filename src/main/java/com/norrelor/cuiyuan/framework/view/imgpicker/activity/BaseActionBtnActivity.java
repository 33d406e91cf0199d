/*
 * Base screen with a title bar, back control, title and option button; subclasses supply their
 * content through getMainLayout, which is inflated into the main area. onCreate sets the layout,
 * then calls initView, initParam, initData and initEvent in that order. Subclasses override these
 * hooks and call super to keep the shared setup. initData copies the activity title into the bar
 * and builds two half-second fade animations. showToast gives subclasses a warning toast.
 */
package com.norrelor.cuiyuan.framework.view.imgpicker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;

/**
 * <p/>
 * Title:BaseActionBtnActivity<br>
 * Description:带操作页<br>
 */
public abstract class BaseActionBtnActivity extends FragmentActivity {

    protected View titleBar;
    protected TextView tvLeft;
    protected TextView tvTitle;
    protected Button btnOpt;

    private LinearLayout llMain;
    private View mMainView;

    protected Animation alphaInAnimation, alphaOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other base screen, there is no hook before setContentView.
        setContentView(R.layout.activity_base_action_btn);

        initView();
        initParam();
        initData();
        initEvent();
    }


    public void initView() {

        titleBar = findViewById(R.id.titleBar);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOpt = (Button) findViewById(R.id.btnOpt);
        llMain = (LinearLayout) findViewById(R.id.llMain);

        // Inflated with no parent and added with MATCH_PARENT params so the subclass layout fills
        // llMain.
        mMainView = LayoutInflater.from(this).inflate(getMainLayout(), null);
        llMain.addView(mMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tvLeft.setBackgroundResource(R.drawable.navigation_back);
    }

    public void initParam() {
    }

    public void initData() {
        tvTitle.setText(getTitle().toString());

        // Alpha runs from 0.5 to 1.0 for the fade-in and back again for the fade-out, each over
        // 500 ms.
        alphaInAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaInAnimation.setDuration(500);

        alphaOutAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaOutAnimation.setDuration(500);
    }

    public void initEvent() {
    }

    public String getPageTitle() {
        return tvTitle.getText().toString();
    }

    public void setPageTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * All messages go through the warning style of ToastUtil.
     */
    public void showToast(String msg) {
        ToastUtil.showWarnToast(msg);
    }

    public abstract int getMainLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
