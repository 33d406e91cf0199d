/*
 * Base screen with a title bar, back control, title and option button; subclasses supply their
 * content through getMainLayout, which is inflated into the main area. onCreate runs initFeature
 * before setContentView, then initView, initParam, initData and initEvent in that order.
 * Subclasses override these hooks and call super to keep the shared setup. initData copies the
 * activity title into the bar and builds two half-second fade animations for subclasses to use.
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

/**
 * Title:BaseActionActivity<br>
 * Description:带操作页<br>
 */
public abstract class BaseActionActivity extends FragmentActivity {

    protected View titleBar;
    protected TextView tvLeft;
    protected TextView tvTitle;
    protected Button btnOpt;

    protected Animation alphaInAnimation, alphaOutAnimation;

    private LinearLayout llMain;
    private View mMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, the point by which window features must be requested.
        initFeature();

        setContentView(R.layout.activity_base_action);

        initView();
        initParam();
        initData();
        initEvent();
    }

    public void initFeature() {
    }

    public void initView() {

        titleBar = findViewById(R.id.titleBar);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOpt = (Button) findViewById(R.id.btnOpt);
        llMain = (LinearLayout) findViewById(R.id.llMain);

        // The subclass layout is inflated with no parent and added with MATCH_PARENT params, so it
        // fills llMain.
        mMainView = LayoutInflater.from(this).inflate(getMainLayout(), null);
        llMain.addView(mMainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        tvLeft.setBackgroundResource(R.drawable.navigation_back);
    }

    public void initParam() {
    }

    public void initData() {
        // getTitle gives the activity's label, so the bar starts with that text until setPageTitle
        // changes it.
        tvTitle.setText(getTitle().toString());

        // Fades between half and full opacity over 500 ms, in each direction.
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

    public abstract int getMainLayout();

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
