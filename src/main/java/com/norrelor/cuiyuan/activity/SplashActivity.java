/*
 * Walks a first-launch user through a six-step swipe guide while fetching the app's basic
 * reference data in the background. init posts a basic-data request, and the reply comes back
 * through onMessageCallBack with what 2. A reply with code 200 fills the share-URL preference and
 * is written to the local database on a pool thread; anything else falls back to
 * CommonUtils.getBasicDataFromLocal. Each vertical swipe finished in onTouchEvent moves the shared
 * counter count and calls in or out, which swap the two image views' pictures and play scale
 * animations. The clickable flag blocks further steps until the running animation ends.
 */
package com.norrelor.cuiyuan.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.bean.BasicDataBean;
import com.norrelor.cuiyuan.bean.CatListInfo;
import com.norrelor.cuiyuan.bean.CategoryInfo;
import com.norrelor.cuiyuan.bean.GoodsColorInfo;
import com.norrelor.cuiyuan.bean.GoodsMaterialInfo;
import com.norrelor.cuiyuan.bean.PatternInfo;
import com.norrelor.cuiyuan.bean.PriceInfo;
import com.norrelor.cuiyuan.bean.RegionInfo;
import com.norrelor.cuiyuan.bean.ShareUrlInfo;
import com.norrelor.cuiyuan.bean.SpecInfo;
import com.norrelor.cuiyuan.bean.params.BasicDataParams;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;

import java.util.List;

public class SplashActivity extends UIBaseActivity{
	
	private ImageView iv1,iv2;
	private Button btn_go;
	/**
	 * Current guide step, from 1 to 6; in receives the new value after an advance, out receives
	 * the old value before a retreat.
	 */
	private int count = 1;
	/**
	 * Raw screen position of the last ACTION_DOWN, the origin from which the swipe deltas are
	 * measured.
	 */
	private int startX;
	private int startY;
	/**
	 * Swipe deltas of the current gesture, zeroed on each down and after each handled up, so a tap
	 * with no move never changes the step.
	 */
	private int dX;
	private int dY;
	//是否可点击
	protected boolean clickable = true;
	
	@Override
	public int getMainLyaoutId() {
		return R.layout.activity_guide_new;
	}

	@Override
	public void init(Intent intent) {
		HttpLogic.getInstance(new BasicDataBean()).postSynURL(mHandler, new BasicDataParams(), 2);
	}

	@Override
	public void findView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		btn_go = (Button) findViewById(R.id.btn_go);
	}

	@Override
	public void operateData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Clears the is_first_use_boolean preference, opens LoginActivity and finishes this screen so
	 * it is removed from the back stack.
	 */
	public void onFinish(View v){
		SpConfig.getInstance().putBool("is_first_use_boolean", false);
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int endX = 0;
		int endY = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 用户第一次按下屏幕的调用
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();

			dX = 0;
			dY = 0;
			Log.e(TAG, "按下");
			break;
		case MotionEvent.ACTION_MOVE:
			// 当用户滑动时调用 获取到当前坐标
			endX = (int) event.getRawX();
			endY = (int) event.getRawY();

			dX = endX - startX;// 得到偏移量
			dY = endY - startY;
			Log.e(TAG, "移动");
			Log.e(TAG, "dX" + dX);
			Log.e(TAG, "dY" + dY);
			break;
		case MotionEvent.ACTION_UP:
			// While an animation is running the release is ignored; dX and dY keep their values,
			// but the next ACTION_DOWN resets them.
			if(!clickable){
				return false;
			}
			
			// Swipe up advances: dY must be negative and differ from dX. Example: down at (100,
			// 800), up after moving to (105, 300) gives dX 5 and dY -500, so count goes from 1 to
			// 2 and in(2) runs; count <= 5 caps the step at 6.
			if (Math.abs(dY - dX) > 0 && dY < 0 && count <= 5) {
				in(++count);
			}

			// Swipe down goes back: out gets the current step and count is decremented afterwards,
			// so from step 3 out(3) runs and count becomes 2. Only one of the two branches can
			// fire, because they need opposite signs of dY.
			if (Math.abs(dY - dX) > 0 && dY > 0 && count >= 2) {
				out(count--);
			}

			dX = 0;
			dY = 0;
			Log.e(TAG, "离开-");
			break;
		}
		// Always returns false, so the event is never reported as consumed.
		return false;
	}

	/**
	 * Shows guide step count. Odd steps (3, 5) load a new image pair, hide iv2 and animate iv1 in;
	 * even steps reveal iv2 over it, and step 6 also slides in btn_go.
	 */
	public void in(int count) {
		clickable = false;
		switch (count) {

		case 2:
			iv2.setVisibility(View.VISIBLE);
			scaleIn(iv2);
			break;
		case 3:
			iv2.setVisibility(View.INVISIBLE);
			iv1.setImageResource(R.drawable.icon_splash3);
			iv2.setImageResource(R.drawable.icon_splash4);

			scaleIn(iv1);
			break;
		case 4:
			iv2.setVisibility(View.VISIBLE);
			scaleIn(iv2);
			break;
		case 5:
			iv2.setVisibility(View.INVISIBLE);

			iv1.setImageResource(R.drawable.icon_splash5);
			iv2.setImageResource(R.drawable.icon_splash6);

			scaleIn(iv1);
			break;
		case 6:
			iv2.setVisibility(View.VISIBLE);
			scaleIn(iv2);
			btn_go.setVisibility(View.VISIBLE);
			
			btn_go.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_in2));
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes step count: even steps scale iv2 out and odd steps scale iv1 out. When leaving step 3
	 * or 5, scaleOut restores the previous image pair.
	 */
	public void out(int count) {
		clickable = false;
		switch (count) {
		case 2:
			scaleOut(iv2,2);
			break;
		case 3:
			scaleOut(iv1,3);
			break;
		case 4:
			scaleOut(iv2,4);
			break;
		case 5:
			scaleOut(iv1,5);
			break;
		case 6:
			scaleOut(iv2,6);
			btn_go.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_out2));
			btn_go.setVisibility(View.GONE);
			break;
		}
	}
	public void scaleIn(View v){
		
		Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in);
		v.startAnimation(scaleAnim);

		// Swipes are accepted again only once the scale-in animation has finished.
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clickable = true;
			}
		});
	}
	public void scaleOut(final View v,final int count){

		Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_out);
		v.startAnimation(scaleAnim);

		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.INVISIBLE);
				clickable = true;
				// Leaving step 5 or 3 shows both views again with the previous page's pair (images
				// 3/4 or 1/2), so the screen matches even step 4 or 2.
				if (count == 5) {
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);

					iv1.setImageResource(R.drawable.icon_splash3);
					iv2.setImageResource(R.drawable.icon_splash4);
				} else if (count == 3) {
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);

					iv1.setImageResource(R.drawable.icon_splash1);
					iv2.setImageResource(R.drawable.icon_splash2);
				}
			}
		});
	}

	@Override
	public void onMessageCallBack(Message msg) {
		switch (msg.what) {
		case 2:
			BasicDataBean bean = (BasicDataBean) msg.obj;

			// A missing reply and a code other than 200 both load the basic data from local
			// storage instead.
			if (bean == null) {
				CommonUtils.getBasicDataFromLocal(AppApplication.getInstance());
			} else {
				if (bean.getCode() == 200) {
					// 分享url
					List<ShareUrlInfo> shareUrlList = bean.getBundleList();
					if (shareUrlList != null && shareUrlList.size() > 0) {
						// Only the first entry whose bundle id equals "com.norrelor.cuiyuan" is saved.
						for (ShareUrlInfo info : shareUrlList) {
							if (info.getBundleId().equals("com.norrelor.cuiyuan")) {
								String url = info.getUrl();
								SpConfig.getInstance().putString("shareurl", url);
								break;
							}
						}
					}
					List<CategoryInfo> categoryList = bean.getCategory();
					List<CatListInfo>  catListInfoList	= bean.getCatList();
					List<GoodsColorInfo>        colorList      = bean.getGoodsColor();
					List<GoodsMaterialInfo>     materialList   = bean.getGoodsMaterial();
					List<PatternInfo>           patternList    = bean.getPatternList();
					List<PriceInfo>             priceList      = bean.getPriceRange();
					List<RegionInfo>            regionList     = bean.getRegionList();
					List<SpecInfo> 				specList	   = bean.getSpecList();
					
					// The database inserts run on a common-level pool thread, off the UI thread;
					// the lists are read into locals first so the Runnable can capture them.
					AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() { 
						@Override
						public void run() {
							AppApplication mApp =AppApplication.getInstance();
							BasicDataManager.getInstance(mApp).insertCategory(categoryList);
							BasicDataManager.getInstance(mApp).insertCatList(catListInfoList);
							BasicDataManager.getInstance(mApp).insertGoodsColor(colorList);
							BasicDataManager.getInstance(mApp).insertGoodsMaterial(materialList);
							BasicDataManager.getInstance(mApp).insertPatternList(patternList);
							BasicDataManager.getInstance(mApp).insert(priceList);
							BasicDataManager.getInstance(mApp).insertRegionList(regionList);
							BasicDataManager.getInstance(mApp).insertSpecList(specList);
						}
					});
				} else {
					CommonUtils.getBasicDataFromLocal(AppApplication.getInstance());
				}
			}
			break;
		// Any other message id opens MainActivity and closes the splash.
		default:
			openActivity(MainActivity.class);
			finish();
			break;
		}
	}
}
