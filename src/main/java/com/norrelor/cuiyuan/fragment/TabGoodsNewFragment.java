/*
 * Shows a paged, filterable goods list with a type selector, popup filters and a follow toggle on
 * each item. Filter state lives in fields: type, category, pattern, color, material, price range,
 * inlay and certificate. Every filter change calls loadPageData, which turns those fields into a
 * NewGoodsListParams and posts it with tag 1; onMessageCallBack then fills mDatas, the list the
 * adapter shows. The option list for each popup is rebuilt from BasicDataManager and starts with
 * an id-0 entry meaning no restriction. On startup, the stored recommend records reach the adapter
 * through handler before the first page is requested.
 */
package com.norrelor.cuiyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.activity.GoodsDetailInfoNewActivity;
import com.norrelor.cuiyuan.activity.GoodsSearchActivity;
import com.norrelor.cuiyuan.adapter.NewGoodGridAdapter;
import com.norrelor.cuiyuan.bean.CommonBean;
import com.norrelor.cuiyuan.bean.GoodsInfo;
import com.norrelor.cuiyuan.bean.GoodsListInfoBean;
import com.norrelor.cuiyuan.bean.RecommendGoodsBean;
import com.norrelor.cuiyuan.bean.params.GoodConcernParam;
import com.norrelor.cuiyuan.bean.params.NewGoodsListParams;
import com.norrelor.cuiyuan.common.db.SQLiteHelper;
import com.norrelor.cuiyuan.common.utils.DateUtil;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.db.CatList;
import com.norrelor.cuiyuan.db.GoodsColor;
import com.norrelor.cuiyuan.db.GoodsMaterial;
import com.norrelor.cuiyuan.db.PriceRange;
import com.norrelor.cuiyuan.db.dao.BasicDataManager;
import com.norrelor.cuiyuan.framework.base.ui.UIBaseFragment;
import com.norrelor.cuiyuan.framework.common.AppThreadPool;
import com.norrelor.cuiyuan.framework.common.NToast;
import com.norrelor.cuiyuan.framework.common.XL;
import com.norrelor.cuiyuan.framework.logic.HttpLogic;
import com.norrelor.cuiyuan.framework.utils.CommonUtils;
import com.norrelor.cuiyuan.framework.utils.ToastUtil;
import com.norrelor.cuiyuan.framework.view.CustomRefreshListView;
import com.norrelor.cuiyuan.framework.view.LoadingDialog;
import com.norrelor.cuiyuan.interfaces.OnListGridItemClickListener;
import com.norrelor.cuiyuan.view.NewOrderActionBar;
import com.norrelor.cuiyuan.view.popwindow.FilterPopWindowNew;
import com.norrelor.cuiyuan.view.popwindow.PatternPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CatListItem;
import com.norrelor.cuiyuan.view.popwindow.entity.ColorItem;
import com.norrelor.cuiyuan.view.popwindow.entity.MaterialItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PatternItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceItem;

import java.util.ArrayList;
import java.util.List;

public class TabGoodsNewFragment extends UIBaseFragment {

    /**
     * Pull-up loading is reported through its OnLoadMoreListener, and its load text is set from
     * each response in onMessageCallBack.
     */
    private CustomRefreshListView customRefreshListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The recommend tab. Checking it sets mTypeId to -1 and isRecommend to "-1", and hides every
     * action bar item.
     */
    public RadioButton mRadio;

    public RadioButton mRadio1, mRadio2, mRadio3;
    private RelativeLayout btnOpt;
    private RadioGroup group;
    private NewOrderActionBar orderActionBar;

    private String mCatListName;
    private String mColorName;
    private String mMaterialName;
    private List<PriceItem> mPriceFilterItems = new ArrayList<>();
    private List<CatListItem> mCatListItems = new ArrayList<>();
    private List<ColorItem> mColorItems = new ArrayList<>();
    private List<MaterialItem> mMaterialItems = new ArrayList<>();
    private List<PatternItem> mSubItems = new ArrayList<>();

    /**
     * Current filter selections. For each of them 0 means no restriction, and loadPageData sends
     * each one as a decimal string.
     */
    private int mCatListId = 0;
    private long mPatternId = 0;
    private long mColorId = 0;
    private long mMaterialId = 0;
    private long mPriceRangeId = 0;
    private int mInlay = 0; // switch buttons state for Inlay filter
    private int mCertificate = 0; // switch buttons state for certificate
    /**
     * The group listener sets it to -1, 0, 8 or 6. It is passed to the option loaders, the
     * adapter, the filter popups and the detail screen.
     */
    private int mTypeId = -1;//推荐为-1
    /**
     * "-1" only together with mTypeId -1; every other type sends "0".
     */
    private String isRecommend = "-1";
    /**
     * Assigned only here, so every request sends regionId "0".
     */
    private int mRegionId = 0;

    private NewGoodGridAdapter mListGridAdapter = null;
    private FilterPopWindowNew filterPopWindow;
    /**
     * Backing list of the adapter: cleared when a refresh returns 200 or 414, and appended to by
     * each successful page.
     */
    private List<GoodsInfo> mDatas = new ArrayList<GoodsInfo>();
    /**
     * Next page to request. loadPageData sets it to the requested page, and a 200 response
     * increments it; for example, a refresh asks for page 1, success makes it 2, and the next
     * load-more asks for page 2.
     */
    private int PAGE = 1;
    /**
     * Records whether the response now pending should replace mDatas rather than append to it.
     */
    private boolean mIsRefresh = true;
    private LoadingDialog pd;
    /**
     * Item and icon whose follow state is being toggled. They are set before concernOrNot and read
     * when the tag-2 response arrives; a second tap before then replaces them.
     */
    private GoodsInfo mConcernGoodsInfo;
    private ImageView mConcernImageView;
    /**
     * Read markers for recommended goods. Replaced by the list read from SQLite, then grown in
     * memory as recommended items are tapped.
     */
    private List<RecommendGoodsBean> recommendGoodsBeans = new ArrayList<>();

    /**
     * Message code posted from the pool thread in recommendData and handled by handler.
     */
    private static final int MSG_LOAD_SQLITE_RECOMMEND_DATA = 100;

    @Override
    public int getMainLyaoutId() {
        return R.layout.fragment_tab_goods_new;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        loadCatListData();
        loadColorData();
        loadMaterialData();
        loadPriceData();
    }

    /**
     * 加载材质数据
     */
    private void loadMaterialData() {
        mMaterialItems.clear();
        List<GoodsMaterial> materials = BasicDataManager
                .getInstance(AppApplication.getInstance())
                .loadGoodsMaterial(mTypeId);
        if (materials.size() > 0) {
            MaterialItem materialItem = new MaterialItem(0, "不限", true);
            mMaterialItems.add(materialItem);
            for (GoodsMaterial material : materials) {
                MaterialItem materialItem1 = new MaterialItem(material.getMaterialId().intValue(),
                        material.getMaterialName(), false);
                mMaterialItems.add(materialItem1);
            }
        }
    }

    /**
     * 加载颜色
     */
    private void loadColorData() {
        mColorItems.clear();
        List<GoodsColor> colors = BasicDataManager
                .getInstance(AppApplication.getInstance())
                .loadGoodsColor(mTypeId);

        if (colors.size() > 0) {
            ColorItem colorItem = new ColorItem(0, "不限", true);
            mColorItems.add(colorItem);
            for (GoodsColor color : colors) {
                ColorItem colorItem1 = new ColorItem(color.getColorId().intValue(), color.getColorName(),
                        false);
                mColorItems.add(colorItem1);
            }
        }
    }

    /**
     * 加载款式
     */
    private void loadCatListData() {
        mCatListItems.clear();
        List<CatList> catList = BasicDataManager
                .getInstance(AppApplication.getInstance())
                .loadCatList(mTypeId);
        CatListItem catListItem = new CatListItem(0, "全部", true);
        mCatListItems.add(catListItem);
        for (CatList catItem : catList) {
            CatListItem catListItem1 = new CatListItem(catItem.getCatListId().intValue(),
                    catItem.getCatListName(), false);
            mCatListItems.add(catListItem1);
        }
    }

    /**
     * 加载价格
     */
    private void loadPriceData() {
        mPriceFilterItems.clear();
        List<PriceRange> priceRanges = BasicDataManager
                .getInstance(AppApplication.getInstance())
                .loadPriceRange();
        if (priceRanges.size() > 0) {
            PriceItem priceItem = new PriceItem(0, "不限", false);
            mPriceFilterItems.add(priceItem);
            for (PriceRange price : priceRanges) {
                PriceItem priceItem1 = new PriceItem(price.getPricerangeId().intValue(),
                        price.getPricerangeName(), false);
                mPriceFilterItems.add(priceItem1);
            }
        }
    }

    @Override
    public void findView() {
        super.findView();
        btnOpt = (RelativeLayout) getViewById(R.id.btnOpt);
        group = (RadioGroup) getViewById(R.id.group);
        mRadio = (RadioButton) getViewById(R.id.button);
        mRadio1 = (RadioButton) getViewById(R.id.button1);
        mRadio2 = (RadioButton) getViewById(R.id.button2);
        mRadio3 = (RadioButton) getViewById(R.id.button3);

        orderActionBar = (NewOrderActionBar) getViewById(R.id.newOrderActionBar);
        orderActionBar.setVisibile(false, true, true, true, true);
        swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.newSwipeRefreshLayout);

        customRefreshListView = (CustomRefreshListView) getViewById(R.id.newCustomRefreshListView);
        // The adapter is given the mDatas list itself, so changes made to mDatas appear after
        // notifyDataSetChanged.
        mListGridAdapter = new NewGoodGridAdapter(getActivity(), mTypeId, mDatas);
        customRefreshListView.setAdapter(mListGridAdapter);

        mRadio.setChecked(true);//默认选中第一项，filter和排序都不显示
        orderActionBar.setVisibile(false, false, false, false, false);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // 切换商品类型
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears every filter before the type changes, so the new type starts with all ids
                // at 0 and default action bar labels.
                resetSelectParam();

                // The four buttons map to type ids -1, 0, 8 and 6. The action bar visibility flags
                // differ per type.
                if (checkedId == mRadio.getId()) {
                    mTypeId = -1;
                    isRecommend = "-1";
                    orderActionBar.setVisibile(false, false, false, false, false);
                } else if (checkedId == mRadio1.getId()) {
                    mTypeId = 0;
                    isRecommend = "0";
                    orderActionBar.setVisibile(false, true, true, true, true);
                } else if (checkedId == mRadio3.getId()) {
                    mTypeId = 8;
                    isRecommend = "0";
                    orderActionBar.setVisibile(false, true, true, true, true);
                } else if (checkedId == mRadio2.getId()) {
                    mTypeId = 6;
                    isRecommend = "0";
                    orderActionBar.setVisibile(false, true, false, false, true);
                }
                // Category, color and material options depend on mTypeId, so they are rebuilt
                // here. Price options are rebuilt each time the filter popup opens.
                loadCatListData();
                loadColorData();
                loadMaterialData();

                mListGridAdapter.setTypeId(mTypeId);
                loadPageData(true, 1, 20);
                // -1 means no remembered list position; setFilterData then scrolls to the top.
                SpConfig.getInstance().putInt("list_position", -1);
            }
        });

        // Filter操作项相关
        orderActionBar.setOnItemClickListener(new NewOrderActionBar.OnItemClickListener() {

            @Override
            public void onPatternClicked() {
                showCatListPopup();
            }

            @Override
            public void onOrderClicked() {

            }

            @Override
            public void onMaterialClicked() {
                showMaterialPopup();
            }

            @Override
            public void onFilterClicked() {
                showFilterPopup();
            }

            @Override
            public void onColorClicked() {
                showColorPopup();
            }
        });
        // 下拉刷新上啦加载
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag makes loadPageData skip its loading dialog for this pull-down load, and
                // loadPageData clears the flag right away.
                mIsListViewLoadData = true;
                loadPageData(true, 1, 20);
                SpConfig.getInstance().putInt("list_position", -1);
            }
        });
        customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                mIsListViewLoadData = true;
                // PAGE was already advanced by the last successful response, so this asks for the
                // page after the ones shown.
                loadPageData(false, PAGE, 20);
            }
        });

        btnOpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        setListViewListener();// 设置ListView相关监听
    }

    /**
     * Rebuilds the price options and marks the one equal to mPriceRangeId. Entries before the
     * match are cleared, and the loop stops at the match. If no price data is stored, it shows a
     * toast, asks CommonUtils to load prices and opens nothing.
     */
    protected void showFilterPopup() {
        loadPriceData();
        if (mPriceFilterItems.size() != 0) {

            for (PriceItem filterItem : mPriceFilterItems) {
                filterItem.setIsSelected(false);
                if (filterItem.getPriceRangeId() == mPriceRangeId) {
                    filterItem.setIsSelected(true);
                    break;
                }
            }
            // Kept in a field so that resetSelectParam can reset its checkboxes later. The current
            // inlay, certificate and type values are pushed into it before it is shown.
            filterPopWindow = new FilterPopWindowNew(getActivity(), null, null, null, mPriceFilterItems, null, true, true);
            filterPopWindow.setCert(mCertificate);
            filterPopWindow.setInlay(mInlay);
            filterPopWindow.setType(mTypeId);
            filterPopWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
            filterPopWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {
                @Override
                public void onOkClicked() {
                    // The first selected entry wins. If no entry is selected, mPriceRangeId keeps
                    // its previous value.
                    for (PriceItem filterItem : mPriceFilterItems) {
                        if (filterItem.getIsSelected()) {
                            mPriceRangeId = filterItem.getPriceRangeId();
                            break;
                        }
                    }
                    // The filter label is highlighted when any of price range, inlay or
                    // certificate is non-zero.
                    if (0 == mPriceRangeId && 0 == mInlay && 0 == mCertificate) {
                        orderActionBar.setFilterTextColor(false);
                    } else {
                        orderActionBar.setFilterTextColor(true);
                    }
                    loadPageData(true, 1, 20);
                }

                @Override
                public void onClearClicked() {
                    // Resets inlay, certificate and price to 0 and redraws the popup, but requests
                    // no page; the next OK sends the cleared values.
                    mInlay = 0;
                    mCertificate = 0;
                    filterPopWindow.resetCheckbox(0);
                    for (PriceItem item : mPriceFilterItems) {
                        if (item.priceRangeId == 0) {
                            mPriceRangeId = 0;
                            item.setIsSelected(true);
                        } else {
                            item.setIsSelected(false);
                        }
                    }

                    filterPopWindow.notifyDateChanged();
                    orderActionBar.setFilterTextColor(false);
                }

                @Override
                public void onInlayCheckChange(int inlayState) {
                    mInlay = inlayState;
                }

                @Override
                public void onCertCheckChange(int certState) {
                    mCertificate = certState;
                }
            });
        } else {
            NToast.shortToast(mContext, "正在装载信息,请稍后点击");
            CommonUtils.getBasicDataInsertPrice(AppApplication.getInstance());
        }
    }

    private void showCatListPopup() {
        loadCatListData();
        // More than one entry means at least one real category exists besides 全部.
        if (mCatListItems.size() > 1) {
            for (CatListItem item : mCatListItems) {
                item.setIsSelected(false);

                // Marks the entry for the current category, and keeps its name when it is not 全部;
                // onPatternClicked falls back to that name.
                if(item.getCatId() == mCatListId){
                    item.setIsSelected(true);
                    if (mCatListId!=0)
                    mCatListName = item.getCatName();
                }
            }

            PatternPopupWindow popup = new PatternPopupWindow(mContext,
                    mCatListItems);
            popup.setType(mTypeId);
            popup.showPopupWindow(orderActionBar, Gravity.BOTTOM);
            // The popup gets the current category as a string and the current pattern id.
            popup.setInitData(mCatListId + "", mPatternId);
            popup.setOnItemSelectedListener(new PatternPopupWindow.OnClickedListener() {

                @Override
                public void onPatternClicked(String castListId,
                                             String catListName, long patternId, String patternName) {
                    // When no category name is reported, the name remembered above is used.
                    if (catListName == null) {
                        catListName = mCatListName;
                    }
                    // With pattern id 0 the label is the category name alone. Otherwise the
                    // pattern name comes first: pattern "A" in category "B" shows "A B".
                    if (patternId == 0) {
                        orderActionBar.setPatternText(catListName);
                    } else {
                        orderActionBar.setPatternText(patternName + " " + catListName);
                    }

                    mCatListId = Integer.valueOf(castListId);
                    mPatternId = patternId;
                    loadPageData(true, 1, 20);
                    orderActionBar.setPatternTextColor(true);
                }

                @Override
                public void onCatListClick(String catListId, String catListName) {
                    // Category "0" is 全部: the label goes back to 款式 and is not highlighted.
                    // Picking any category resets the pattern to 0.
                    if (catListId.equals("0")) {
                        orderActionBar.setPatternText("款式");
                        orderActionBar.setPatternTextColor(false);
                    } else {
                        orderActionBar.setPatternText(catListName);
                        orderActionBar.setPatternTextColor(true);
                    }

                    mCatListId = Integer.valueOf(catListId);
                    mPatternId = 0;
                    loadPageData(true, 1, 20);
                }
            });
        } else {
            NToast.shortToast(mContext, "正在装载信息,请稍后点击");
            CommonUtils.getBasicDataInsertCatList(AppApplication.getInstance());
        }
    }

    private void showColorPopup() {
        // 颜色基本数据
        // Rebuilding the list makes 不限 the selected entry each time the popup opens.
        loadColorData();
        if (mColorItems.size() == 0) {
            NToast.shortToast(mContext, "正在装载信息,请稍后点击");
            CommonUtils.getBasicDataInsertGoodsColor(AppApplication.getInstance());
            return;
        }

        FilterPopWindowNew popupWindow = new FilterPopWindowNew(getActivity(), null, mColorItems, null, null, null, false, false);
        popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
        popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {

            @Override
            public void onOkClicked() {
                // The first selected entry gives the id and name. Because the list was rebuilt
                // with 不限 selected, confirming without a change yields id 0.
                for (ColorItem filterItem : mColorItems) {
                    if (filterItem.getIsSelected()) {
                        mColorId = filterItem.getId();
                        mColorName = filterItem.getColorName();
                        break;
                    }
                }

                // The page is requested with the new color before the label is updated. Id 0
                // restores the default label text.
                loadPageData(true, 1, 20);

                if (mColorId != 0) {
                    orderActionBar.setColorText(mColorName);
                    orderActionBar.setColorTextColor(true);
                } else {
                    orderActionBar.setColorText(getString(R.string.order_color));
                    orderActionBar.setColorTextColor(false);
                }
            }

            @Override
            public void onInlayCheckChange(int inlayState) {
            }

            @Override
            public void onCertCheckChange(int certState) {
            }

            @Override
            public void onClearClicked() {
            }
        });
    }

    /**
     * Mirrors showColorPopup for materials. An empty list triggers a material load and a toast
     * instead of a popup.
     */
    private void showMaterialPopup() {
        // 材质基本数据
        loadMaterialData();
        if (mMaterialItems.size() == 0) {
            NToast.shortToast(mContext, "正在装载信息,请稍后点击");
            CommonUtils.getBasicDataInsertGoodsMaterial(AppApplication.getInstance());
            return;
        }

        FilterPopWindowNew popupWindow = new FilterPopWindowNew(getActivity(), mMaterialItems, null, null, null, null, false, false);
        popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
        popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {

            @Override
            public void onOkClicked() {
                // The first selected entry gives the id and name; 不限 gives id 0 and the default
                // label.
                for (MaterialItem filterItem : mMaterialItems) {
                    if (filterItem.getIsSelected()) {
                        mMaterialId = filterItem.getId();
                        mMaterialName = filterItem.getMaterialName();
                        break;
                    }
                }

                loadPageData(true, 1, 20);

                if (mMaterialId != 0) {
                    orderActionBar.setMaterialText(mMaterialName);
                    orderActionBar.setMaterialTextColor(true);
                } else {
                    orderActionBar.setMaterialText(getString(R.string.order_material));
                    orderActionBar.setMaterialTextColor(false);
                }
            }

            @Override
            public void onInlayCheckChange(int inlayState) {
            }

            @Override
            public void onCertCheckChange(int certState) {
            }

            @Override
            public void onClearClicked() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the remembered list position so it is not used after this fragment is destroyed.
        SpConfig.getInstance().putInt("list_position", -1);
    }

    @Override
    public void operateData() {
        super.operateData();
        // Reads the stored recommend records, then loads the first page with the current filters.
        recommendData();
    }

    /**
     * Registers both adapter callbacks; called from initEvent and setFilterData.
     */
    private void setListViewListener() {
        mListGridAdapter.setOnItemOptListener(new NewGoodGridAdapter.OnListGridItemOptListener() {

            @Override
            public void onConcern(ImageView v, GoodsInfo goodsInfo) {
                mConcernImageView = v;
                mConcernGoodsInfo = goodsInfo;
                concernOrNot();
            }
        });

        mListGridAdapter.setOnListGridItemClickListener(new OnListGridItemClickListener() {

            @Override
            public void onItemLongClick(int pos, GoodsInfo goodsInfo) {
            }

            @Override
            public void onItemClick(int position, GoodsInfo goodsInfo) {
                // Only recommended items lose their marker and get a read record; every item then
                // opens its detail screen.
                if (goodsInfo.getIsRecommended() == 1) {
                    // 点击item时移除该气泡图形
                    int clickItemViewPostion = position / 2;
                    int selectedPosition = clickItemViewPostion - customRefreshListView.getFirstVisiblePosition();
                    int visibleItemCount = customRefreshListView.getChildCount();
                    XL.d(TAG, TAG + "==>onListItemClickListener,点击item位置和总item数目:" + selectedPosition + "," + visibleItemCount);
                    ImageView iv_recommend = null;
                    ImageView iv_msg_item_paopao = null;
                    if (position % 2 == 0) {
                        // Only visible rows have a child view, so a row outside 0 to childCount-1
                        // gets no visual change.
                        if (selectedPosition >= 0 && selectedPosition < visibleItemCount) {
                            iv_recommend = (ImageView) customRefreshListView.getChildAt(
                                    selectedPosition).findViewById(R.id.iv_leftRecommend);
                            iv_msg_item_paopao = (ImageView) customRefreshListView.getChildAt(
                                    selectedPosition).findViewById(R.id.msg_item_paopao);
                        }
                    } else {
                        if (selectedPosition >= 0 && selectedPosition < visibleItemCount) {
                            iv_recommend = (ImageView) customRefreshListView.getChildAt(
                                    selectedPosition).findViewById(R.id.iv_rightRecommend);
                            iv_msg_item_paopao = (ImageView) customRefreshListView.getChildAt(
                                    selectedPosition).findViewById(R.id.msg_rightitem_paopao);
                        }
                    }
                    // Both views are looked up in the same row, so the null check on iv_recommend
                    // covers the bubble too.
                    if (iv_recommend != null) {
                        iv_recommend.setImageResource(R.drawable.recommend_readed);
                        iv_msg_item_paopao.setVisibility(View.GONE);
                    }

                    // 记录已点击过的推荐商品
                    RecommendGoodsBean bean = new RecommendGoodsBean();
                    bean.set_id(0);
                    bean.setGoods_id(goodsInfo.getGoodsId());
                    bean.setRead_time(DateUtil.toDate(System.currentTimeMillis(), DateUtil.DATE_FORMAT));
                    recommendGoodsBeans.add(bean);
                }

                navGoodsDetail(goodsInfo);
            }
        });
    }

    private void recommendData() {
        // Each call reads all stored recommend records again.
        AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread. The records are passed to handler, which sets them
                // on the adapter and loads the page on the main thread.
                List<RecommendGoodsBean> beans = new SQLiteHelper(AppApplication.getInstance()).getAllRecommendGoodsInfo();
                handler.obtainMessage(MSG_LOAD_SQLITE_RECOMMEND_DATA, beans).sendToTarget();
            }
        });
    }

    private void navGoodsDetail(GoodsInfo goodsInfo) {
        // Sends goods id, shop id and current type. Request code 900 is what onActivityResult
        // matches.
        Intent intent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
        intent.putExtra("goods_id_int", goodsInfo.getGoodsId());
        intent.putExtra("shop_id_int", goodsInfo.getShopId());
        intent.putExtra("goods_page_type_int", mTypeId);
        intent.putExtra("is_from_shop_detail_boolean", false);
        startActivityForResult(intent, 900);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when both request and result codes are 900. An extra value of -1 means the
        // detail screen did not report that field.
        if (requestCode == 900 && resultCode == 900) {
            int optGoodsId = data.getIntExtra("goods_id_int", -1);
            if (optGoodsId == -1) {
                return;
            }

            int isAppointmented = data.getIntExtra("is_appointmented_int", -1);
            int isConcern = data.getIntExtra("is_concern_int", -1);
            if (isAppointmented == -1 && isConcern == -1) {
                return;
            }

            // Patches the first item with the returned goods id. For example, a result with
            // is_concern_int 1 and no appointment extra sets only that item's follow state. The
            // adapter is refreshed only if a match was found.
            boolean flag = false;
            for (GoodsInfo goodsInfo : mDatas) {
                if (goodsInfo != null && goodsInfo.getGoodsId() == optGoodsId) {
                    if (isAppointmented != -1) {
                        goodsInfo.setIsAppointmented(isAppointmented);
                    }
                    if (isConcern != -1) {
                        goodsInfo.setIsConcern(isConcern);
                    }
                    flag = true;
                    break;
                }
            }

            if (flag) {
                mListGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Category entries are all unselected, while color, material and price lists get their id-0
     * entry selected. Inlay and certificate go to 0, and all labels return to their defaults.
     */
    private void resetSelectParam() {
        mPatternId = 0;
        mCatListId = 0;
        for (CatListItem item : mCatListItems) {
            item.setIsSelected(false);
        }
        orderActionBar.setPatternText(getString(R.string.order_pattern));
        orderActionBar.setPatternTextColor(false);

        for (ColorItem item : mColorItems) {
            if (item.getId() == 0) {
                mColorId = 0;
                item.setIsSelected(true);
            } else {
                item.setIsSelected(false);
            }
        }
        orderActionBar.setColorText(getString(R.string.order_color));
        orderActionBar.setColorTextColor(false);

        for (MaterialItem item : mMaterialItems) {
            if (item.getId() == 0) {
                mMaterialId = 0;
                item.setIsSelected(true);
            } else {
                item.setIsSelected(false);
            }
        }
        orderActionBar.setMaterialText(getString(R.string.order_material));
        orderActionBar.setMaterialTextColor(false);

        for (PriceItem item : mPriceFilterItems) {
            if (item.priceRangeId == 0) {
                mPriceRangeId = 0;
                item.setIsSelected(true);
            } else {
                item.setIsSelected(false);
            }
        }
        mInlay = 0;
        mCertificate = 0;
        // filterPopWindow stays null until the filter popup is first opened.
        if (filterPopWindow != null) {
            filterPopWindow.resetCheckbox(mInlay);
        }
        orderActionBar.setFilterTextColor(false);
    }

    private void setFilterData() {
        customRefreshListView.setAdapter(mListGridAdapter);
        // 设置上次点击的位置
        if (SpConfig.getInstance().getInt("list_position") > -1) {
            // The stored value is an item position; dividing by 2 gives its row.
            customRefreshListView.setSelection(SpConfig.getInstance().getInt("list_position") / 2);
        } else {
            customRefreshListView.setSelection(0);
        }
        setListViewListener();
    }

    /**
     * One-shot flag: set by pull-down and load-more, cleared by each loadPageData call.
     */
    private boolean mIsListViewLoadData = false;

    /**
     * Sends every filter field as a string. For example, type 8, page 1, size 20 with no filters
     * gives "8", "1", "20" and "0" for each id. isArrayShow is always "0". The response arrives in
     * onMessageCallBack under tag 1.
     */
    private void loadPageData(boolean isRefresh, int page, int size) {
        mIsRefresh = isRefresh;
        PAGE = page;
        NewGoodsListParams params = new NewGoodsListParams();
        params.setPage(page + "");
        params.setSize(size + "");
        params.setTypeId(mTypeId + "");
        params.setIsRecommend(isRecommend);
        params.setIsImplant(mInlay + "");
        params.setHasCert(mCertificate + "");
        params.setColorId(mColorId + "");
        params.setMaterialId(mMaterialId + "");
        params.setScreenCateId(mCatListId + "");
        params.setPatternId(mPatternId + "");
        params.setPriceRangeId(mPriceRangeId + "");
        params.setRegionId(mRegionId + "");
        params.setIsArrayShow("0");

        // The loading dialog appears only for loads not started by a list gesture.
        if (!mIsListViewLoadData) {
            showDialog(getString(R.string.loading));
        }
        mIsListViewLoadData = false;

        HttpLogic.getInstance(new GoodsListInfoBean()).postSynURL(mHandler, params, 1);
    }

    /**
     * Requests the opposite of the current state: "1" when getIsConcern is 0, otherwise "0". The
     * local state and icon change only when the tag-2 response returns 200.
     */
    private void concernOrNot() {
        showDialog(getString(R.string.loading));
        HttpLogic.getInstance(new CommonBean()).postSynURL(
                mHandler,
                new GoodConcernParam(String.valueOf(mConcernGoodsInfo.getGoodsId()),
                        mConcernGoodsInfo.getIsConcern() == 0 ? "1" : "0"), 2);
    }

    @Override
    public void showDialog(String message) {
        // Each call makes a new dialog, and pd keeps only the latest one for dismissDialog.
        pd = new LoadingDialog(getActivity());
        pd.setMessage(message);
        pd.show();
    }

    @Override
    public void dismissDialog() {
        if (pd != null)
            pd.dismiss();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SQLITE_RECOMMEND_DATA:
                    // Runs the first-page load once the recommend records have been read, unless
                    // the tab has been removed meanwhile.
                    if (!isAdded()) {
                        break;
                    }
                    // Replaces the in-memory markers with the stored ones before the first page is
                    // requested.
                    recommendGoodsBeans = (List<RecommendGoodsBean>) msg.obj;
                    // 初始化公用数据(例如：记录过了的已点击的图片数据)
                    mListGridAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
                    loadPageData(true, 1, 20);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onMessageCallBack(Message msg) {
        super.onMessageCallBack(msg);
        switch (msg.what) {
            case 1:
                GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
                int responseCode = goodsListInfoBean.getCode();
                // A refresh clears the list and resets the adapter for both 200 and 414 (no data);
                // other codes leave the current list in place.
                if ((responseCode == 200 || responseCode == 414) && mIsRefresh) {
                    mDatas.clear();
                    customRefreshListView.setAdapter(mListGridAdapter);
                }
                if (responseCode == 200) {
                    // Uses PAGE before it is incremented, with the fixed page size of 20. For page
                    // 2, a total of 45 means more data (40 < 45), while a total of 40 means none.
                    boolean hasMoreData = (PAGE * 20 < goodsListInfoBean.getTotalNum());
                    List<GoodsInfo> datas = goodsListInfoBean.getDatas();
                    if (null != datas && datas.size() > 0) {
                        mDatas.addAll(datas);
                    }
                    // Advances even when a 200 response carries no items.
                    PAGE++;
                    mListGridAdapter.notifyDataSetChanged();
                    if (!hasMoreData) {
                        ToastUtil.showInfoToast(getString(R.string.load_no_data));
                        customRefreshListView.setLoadText(getString(R.string.load_no_data));
                    } else {
                        customRefreshListView.setLoadText("");
                    }
                } else if (responseCode == 414) {
                    ToastUtil.showInfoToast(getString(R.string.data_null));
                    customRefreshListView.setLoadText(getString(R.string.load_no_data));
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                    customRefreshListView.setLoadText("");
                }
                // Every outcome stops the pull-down spinner and the load-more state and closes the
                // dialog.
                swipeRefreshLayout.setRefreshing(false);
                customRefreshListView.onLoadComplete();
                dismissDialog();
                break;
            case 2:
                CommonBean mCommonBean = (CommonBean) msg.obj;
                // On success the local follow flag and icon are flipped to match what concernOrNot
                // requested.
                if (mCommonBean.getCode() == 200) {
                    ToastUtil.showInfoToast(getString(R.string.opt_success));
                    if (mConcernGoodsInfo.getIsConcern() == 0) {
                        mConcernGoodsInfo.setIsConcern(1);
                        mConcernImageView.setImageResource(R.drawable.concern1);
                    } else {
                        mConcernGoodsInfo.setIsConcern(0);
                        mConcernImageView.setImageResource(R.drawable.concern0);
                    }
                } else {
                    ToastUtil.showInfoToast(getString(R.string.opt_failure));
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
