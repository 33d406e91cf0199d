/*
 * Shows one tab of appointment orders, picked by the type value, in a swipe list that loads 20
 * orders per page, groups them by creation day and lets the user delete an order by swiping.
 * Requests go out through OrderLogic or HttpLogic with mHandler, and the replies come back in
 * onMessageCallBack, keyed by their what code. Each reply updates mDatas, which keeps the server
 * order, and then passes a regrouped copy to AppAdapter. After each good load or delete, the id of
 * the first row shown is saved to SpConfig under a key for this tab.
 */
package com.norrelor.cuiyuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.YueDetailInfoActivity;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.OrderInfo;
import com.norrelor.cuiyuan.bean.OrderListInfoBean;
import com.norrelor.cuiyuan.bean.params.OrderDeleteParams;
import com.norrelor.cuiyuan.bean.params.OrderListParam;
import com.norrelor.cuiyuan.common.constants.GlobalConstants;
import com.norrelor.cuiyuan.common.logic.ImageLoderLogic;
import com.norrelor.cuiyuan.common.logic.OrderLogic;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.base.ui.BaseListAdapter;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.common.ViewHolder;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CYDialog;
import com.norrelor.cuiyuan.view.swipemenu.SwipeMenu;
import com.norrelor.cuiyuan.view.swipemenu.SwipeMenuCreator;
import com.norrelor.cuiyuan.view.swipemenu.SwipeMenuItem;
import com.norrelor.cuiyuan.view.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名称 TabAppointmentContextFragment
 * @类备注 约货上下文Fragment
 */
public class TabAppointmentContextFragment extends UIBaseFragment implements SwipeMenuListView.OnLoadMoreListener {

    public static final String TAB_TAG = "tab_type";
    private SwipeMenuListView mListView;
    private AppAdapter mAdapter;
    /**
     * Tab filter sent with each list request and used to pick the SpConfig key in putInSp. It is
     * read from SpConfig in getMainLyaoutId and can also be set through setType.
     */
    private int type;
    /**
     * 准备
     */
    public static final int TAB_TYPE_READY = 0;
    /**
     * 成功
     */
    public static final int TAB_TYPE_SUCCESS = 1;
    /**
     * 失败
     */
    public static final int TAB_TYPE_FAILED = 2;
    /**
     * 完成
     */
    public static final int TAB_TYPE_DONE = 3;
    private static final int MSG_ORDERLIST = 2000;
    private static final int MSG_ORDERLIST_LOADMORE = 3000;

    // 再次进入该页面时，如果为true,则重新刷新列表
    public static boolean mIsDateChange = false;
    /**
     * Seconds in a day (86400). deleteData divides createDate, which is in seconds, by this value
     * to get a day number.
     */
    int _time = 24 * 60 * 60;
    /**
     * Adapter position of the row whose swipe delete was pressed. It is read again when the user
     * confirms the delete and when the delete reply arrives.
     */
    private int mPos = -1;
    /**
     * Orders in the order the server sent them, page after page. The adapter never holds this list
     * itself, only the regrouped copy made by getNewList.
     */
    private List<OrderInfo> mDatas = new ArrayList<OrderInfo>();
    // 当前用户角色
    private int userType = 1;
    /**
     * One-based page index sent with list requests. A refresh resets it to 1 and load more raises
     * it first.
     */
    private int PAGE = 1;

    @Override
    public int getMainLyaoutId() {
        // The saved selection is read here, so it replaces any value given earlier through setType
        // if this runs after that call.
        type = SpConfig.getInstance().getInt("FRAGMENT_APPOINTMENT_SELECT");
        return R.layout.fragment_tab_appointment_context;
    }

    @Override
    public void findView() {
        super.findView();
        // Defaults to 1 when nothing is stored. Only the value 2 sends an item click to the order
        // detail screen instead of the goods detail screen.
        userType = SpConfig.getInstance().getInt("user_type_int", 1);
        mListView = (SwipeMenuListView) getViewById(R.id.sl_listview);
        mListView.setOnLoadMoreListener(this);
        ArrayList<OrderInfo> loOrderList = new ArrayList<OrderInfo>();
        mAdapter = new AppAdapter(mContext, loOrderList);
        // The list view and the adapter start from the same empty list. Rows appear only after the
        // first refresh reply.
        mListView.setAdapter(mAdapter, loOrderList);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // This is the only menu item, so a menu index of 0 in the click listener always
                // means delete.
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.green)));
                openItem.setWidth(dp2px(90));
                openItem.setTitle(getString(R.string.delete));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        mPos = position;

                        deleteOrder();

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        mListView.setOnItemClickListener(new SwipeMenuListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request code 2345 is the one an activity result for this screen comes back
                // with.
                if (userType == 2) {
                    Intent intent = new Intent(getActivity(), YueDetailInfoActivity.class);
                    intent.putExtra("order_id_int", mAdapter.getItem(position).getOrderId());
                    startActivityForResult(intent, 2345);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("goods_id_int", mAdapter.getItem(position).getGoodsId());
                    bundle.putInt("goods_page_type_int", 51);
                    openActivity(GoodsDetailInfoNewActivity.class, bundle);
                }

            }
        });
    }

    private void deleteOrder() {
        // The "not delete" button has an empty handler, so it only closes the dialog. Only the
        // delete button sends a request.
        CYDialog cyDialog = new CYDialog(getString(R.string.del_order_info_tip), getString(R.string.not_delete),
                new CYDialog.OnBtnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }, getString(R.string.delete), new CYDialog.OnBtnClickListener() {
            @Override
            public void onClick() {
                showDialog(getString(R.string.cy_submit));
                // The order id comes from mPos at the moment the user confirms. The reply reaches
                // mHandler with what 10000 and is handled in onMessageCallBack.
                HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler,
                        new OrderDeleteParams(mAdapter.getItem(mPos).getOrderId() + ""),
                        10000);
            }
        });
        cyDialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the static flag is set and this tab's type equals
        // TabAppointmentFragment.type. The flag is cleared only by the tab that refreshes, so
        // another tab still sees it set.
        if (mIsDateChange) {
            if(type == TabAppointmentFragment.type){
                mIsDateChange = false;
                getData(false);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void operateData() {
    }

    /**
     * 发送请求获取约货数据
     */
    public void getData(boolean loadmore) {
        // Load more sends the current PAGE, which onLoadMore has already raised. A refresh first
        // forces page 1 so the reply replaces the list.
        if (loadmore) {
            OrderListParam orderListParam = new OrderListParam(PAGE + "", "20", type + "");
            OrderLogic.getInstance().getOrderList(mHandler, orderListParam, MSG_ORDERLIST_LOADMORE);
        } else {
            PAGE = 1;
            OrderListParam orderListParam = new OrderListParam(PAGE + "", "20", type + "");
            OrderLogic.getInstance().getOrderList(mHandler, orderListParam, MSG_ORDERLIST);
        }

    }

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public TabAppointmentContextFragment setType(int type2) {
        type = type2;
        return this;
    }

    @Override
    public void onLoadMore() {
        // PAGE is advanced before the request. A failed or empty page shows a toast and steps
        // PAGE back.
        PAGE++;
        getData(true);
    }

    @Override
    public void onMessageCallBack(Message msg) {
        switch (msg.what) {
            case MSG_ORDERLIST: {
                // mDatas is cleared before the result is checked, so a failed or empty refresh
                // shows an empty list.
                mDatas.clear();
                OrderListInfoBean bean = (OrderListInfoBean) msg.obj;
                if (bean.getCode() == 200 && bean.getTotalNum() > 0) {
                    List<OrderInfo> data = bean.getDatas();
                    mDatas.addAll(data);
                    // The whole of mDatas is regrouped, so orders from earlier pages can move
                    // under day headers that a new page brings in.
                    mAdapter.setDatas(getNewList(mDatas));
                    PAGE = 1;
                    // 记录上次请求到的数据第一条id
                    putInSp(type);
                } else{
                    mAdapter.setDatas(new ArrayList<OrderInfo>());
                }
                XL.i("xxxx", bean.getCode()+"  获得约货单list："+bean.getTotalNum()+"个");

                break;
            }

            case MSG_ORDERLIST_LOADMORE: {// 若当前请求到的数据不为空,将请求的数据填充至list
                OrderListInfoBean morebean = (OrderListInfoBean) msg.obj;
                if (morebean.getCode() == 200 && morebean.getTotalNum() > 0) {
                    List<OrderInfo> data = morebean.getDatas();
                    mDatas.addAll(data);
                    mAdapter.setDatas(getNewList(mDatas));
                    putInSp(type);
                } else {
                    PAGE--;
                    ToastUtil.showInfoToast(getString(R.string.load_no_data));
                }

                break;
            }

            case 10000: {

                dismissDialog();
                CommonBean commonBean = (CommonBean) msg.obj;

                if (commonBean.getCode() == 200) {
                    ToastUtil.showInfoToast("删除成功");
                    // Removing the order from mDatas as well keeps it from coming back when a
                    // later load more regroups the whole list.
                    mDatas.remove(mAdapter.getItem(mPos));
                    // deleteData may return a second row besides the order itself, and both are
                    // removed from the adapter.
                    mAdapter.removeDatas(deleteData(mPos));
                    putInSp(type);
                } else {
                    ToastUtil.showInfoToast("删除失败");
                }
            }

            break;
            default:
                break;
        }
        // Called after every message, deletes included, so the list always leaves its loading
        // state.
        mListView.onLoadComplete();
    }

    /**
     * Groups orders by calendar day and marks the first order of each day as a header with
     * setNewDate(true). Within a day, an order joins the end of the first run of orders with the
     * same goods id. Example: A(day1, goods 5), B(day1, goods 7), C(day1, goods 5), D(day2, goods
     * 5) give A, C, B, D, where A and D are headers. The flags are set on the same OrderInfo
     * objects that mDatas holds.
     */
    private ArrayList<OrderInfo> getNewList(List<OrderInfo> data) {

        ArrayList<OrderInfo> mOrderList = new ArrayList<OrderInfo>();
        ArrayList<String> keyList = new ArrayList<String>();
        Map<String, List<OrderInfo>> dateArray = new HashMap<String, List<OrderInfo>>();
        mOrderList.clear();
        keyList.clear();
        dateArray.clear();
        for (int i = 0; i < data.size(); i++) {
            OrderInfo orderInfo = data.get(i);
            // createDate is in seconds. Multiplying by 1000L turns it into milliseconds as a long,
            // so the product cannot overflow an int.
            String key = GlobalConstants.DataFormatENYYMMDD.format(data.get(i).getCreateDate() * 1000L);
            if (dateArray.containsKey(key)) {

                orderInfo.setNewDate(false);
                int goodsId = orderInfo.getGoodsId();
                List<OrderInfo> tempInfos = dateArray.get(key);

                // 同一天内，插到相同商品的最后一条之后
                int findIndex = -1;
                // findIndex points just past the last match found. The first different goods id
                // after a match ends the search there. With no match at all, findIndex stays -1
                // and the order goes to the end of the day.
                for (int j = 0; j < tempInfos.size(); j++) {
                    if (tempInfos.get(j).getGoodsId() == goodsId) {
                        findIndex = j + 1;
                    } else if (tempInfos.get(j).getGoodsId() != goodsId && findIndex != -1) {
                        findIndex = j;
                        break;
                    }
                }
                if (findIndex != -1) {
                    tempInfos.add(findIndex, orderInfo);
                } else {
                    tempInfos.add(orderInfo);
                }

            } else {
                List<OrderInfo> tempInfos = new ArrayList<OrderInfo>();
                tempInfos.clear();
                orderInfo.setNewDate(true);
                keyList.add(key);
                tempInfos.add(orderInfo);
                dateArray.put(key, tempInfos);
            }
        }

        // keyList keeps days in the order they were first seen, because the HashMap itself has no
        // order.
        for (String key : keyList) {
            mOrderList.addAll(dateArray.get(key));
        }

        return mOrderList;
    }

    private int dp2px(int dp) {
        // applyDimension multiplies dp by the screen density, and the cast cuts off the fraction.
        // At density 2.0, 90dp gives 180px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private OrderInfo createDateView(long createDate) {
        OrderInfo timeInfo = new OrderInfo();
        timeInfo.setCreateDate(createDate);
        timeInfo.setNewDate(true);
        timeInfo.setMoveMenu(true);
        return timeInfo;
    }

    // 删除项所在日期只剩它一条时，连同日期标题一起删除
    private List<OrderInfo> deleteData(int position) {
        // Counts the adapter rows that share nowInfo's day number and remembers the row in that
        // day marked as a header. For the result, see the comment on count.
        List<OrderInfo> infos = new ArrayList<OrderInfo>();
        OrderInfo nowInfo = mAdapter.getItem(position);
        OrderInfo dateInfo = null;
        int count = 0;
        for (int j = 0; j < mAdapter.getAllDatas().size(); j++) {
            OrderInfo info = mAdapter.getItem(j);

            // Integer division by 86400 gives the day number. For example, createDate 172800 and
            // 259199 both give day 2 and count as the same day.
            if ((int) (nowInfo.getCreateDate() / _time) == (int) (info.getCreateDate() / _time)) {
                count++;
            }

            if ((int) (nowInfo.getCreateDate() / _time) == (int) (info.getCreateDate() / _time)) {
                if (info.isNewDate()) {
                    dateInfo = info;
                }
            }
        }
        // count includes nowInfo itself; the header is the day's first order, so 1 means this
        // order is the day's only one and dateInfo is nowInfo.
        if (dateInfo != null && count == 1) {
            infos.add(nowInfo);
            // Keeps the same row from being added twice when the header found is the deleted order
            // itself.
            if (dateInfo != nowInfo) {
                infos.add(dateInfo);
            }
        } else {
            infos.add(nowInfo);
        }

        return infos;
    }

    /**
     * Saves the order id of the first adapter row, or 0 if the list is empty, under the SpConfig
     * key for the given tab. A type that matches no tab constant saves nothing.
     */
    private void putInSp(int type) {
        int id = 0;
        if (mAdapter.getAllDatas().size() > 0) {
            id = ((OrderInfo) mAdapter.getAllDatas().get(0)).getOrderId();
        }
        switch (type) {
            case TAB_TYPE_DONE:
                SpConfig.getInstance().putInt("FRAGMENT_DONE", id);
                break;
            case TAB_TYPE_FAILED:
                SpConfig.getInstance().putInt("FRAGMENT_FAILED", id);
                break;
            case TAB_TYPE_SUCCESS:
                SpConfig.getInstance().putInt("FRAGMENT_SUCCESS", id);
                break;
            case TAB_TYPE_READY:
                SpConfig.getInstance().putInt("FRAGMENT_READY", id);
                break;
            default:
                break;
        }

    }

    class AppAdapter extends BaseListAdapter<OrderInfo> {
        /**
         * Shared across getIView calls. A header row sets it to false, and the next row bound
         * without a header hides its divider and sets it back to true, so the result depends on
         * the order rows are bound.
         */
        boolean isDeliverShow = true;

        public AppAdapter(Context context, List<OrderInfo> mMessages) {
            super(context, mMessages);
        }

        @Override
        public View getIView(int position, View convertView, ViewGroup parent) {
            final OrderInfo item = this.getItem(position);
            FrameLayout fl_time = ViewHolder.get(convertView, R.id.fl_time);
            View deliver_line = ViewHolder.get(convertView, R.id.deliver_line);
            TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
            ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
            TextView tv_goodcode = ViewHolder.get(convertView, R.id.tv_goodcode);
            TextView tv_miaoshu = ViewHolder.get(convertView, R.id.tv_miaoshu);
            RelativeLayout rl_context = ViewHolder.get(convertView, R.id.rl_context);
            TextView tv_yueCode = ViewHolder.get(convertView, R.id.tv_yueCode);
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);

            // Header rows show the date frame in Chinese date format above the order. The order
            // details below are filled in for every row either way.
            if (item.isNewDate()) {
                fl_time.setVisibility(View.VISIBLE);
                fl_time.setOnTouchListener(flTimeTouchListener);

                Date date = new Date(item.getCreateDate() * 1000L);
                tv_time.setText(GlobalConstants.DataFormatCHINESYYMMDD.format(date));
                isDeliverShow = false;


            } else {
                fl_time.setVisibility(View.GONE);
                rl_context.setVisibility(View.VISIBLE);
                if (isDeliverShow) {
                    deliver_line.setVisibility(View.VISIBLE);
                } else {
                    deliver_line.setVisibility(View.GONE);
                    isDeliverShow = true;
                }
            }

            tv_goodcode.setText(getString(R.string.goods_sn) + item.getGoodsSn());
            tv_miaoshu.setText(getString(R.string.goods_info) + item.getGoodsInfo());
            tv_yueCode.setText(getString(R.string.order_sn) + item.getOrderSn());
            String address = item.getBuserRegion();
            // An empty or null region is shown as "无".
            tv_address.setText(getString(R.string.buser_region) + (TextUtils.isEmpty(address) ? "无" : address));
            // 将图片地址设置到ImageView
            if (item.getGoodsImg() != null && !item.getGoodsImg().isEmpty()) {
                // Only the first image in the list is shown. With no images, the ImageView keeps
                // whatever a recycled view last showed.
                ImageLoader.getInstance().displayImage((String) item.getGoodsImg().get(0), iv_icon, ImageLoderLogic.options);
            }

            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_list_app;
        }
    }

    /**
     * Returns true for every touch, so touches on a date header frame are consumed by the frame
     * itself.
     */
    View.OnTouchListener flTimeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
}
