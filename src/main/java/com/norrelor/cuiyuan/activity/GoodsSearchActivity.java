/*
 * Implements a goods search screen that sends a keyword plus the currently chosen filters (type,
 * catalog, pattern, color, material, price range, inlay, certificate) to the server and shows the
 * results in a paged two-column grid. Filter choices are kept in member fields, and every popup,
 * the search button and the Enter key funnel into loadPageData, which always rebuilds the full
 * request from those fields. Results come back in onMessageCallBack: tag 1 carries goods pages and
 * tag 2 carries follow/unfollow results. Start-up first reads the locally stored
 * read-recommendation records on a pool thread, then loads page one through the handler. Filter
 * option lists come from BasicDataManager; when they are empty, a toast is shown and CommonUtils
 * is asked to insert the basic data.
 */
package com.norrelor.cuiyuan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvetix.ui.R;
import com.norrelor.cuiyuan.AppApplication;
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
import com.norrelor.cuiyuan.framework.base.ui.UIBaseActivity;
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
import com.norrelor.cuiyuan.view.SearchEditText;
import com.norrelor.cuiyuan.view.popwindow.FilterPopWindowNew;
import com.norrelor.cuiyuan.view.popwindow.OrderPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.PatternPopupWindow;
import com.norrelor.cuiyuan.view.popwindow.entity.CatListItem;
import com.norrelor.cuiyuan.view.popwindow.entity.ColorItem;
import com.norrelor.cuiyuan.view.popwindow.entity.MaterialItem;
import com.norrelor.cuiyuan.view.popwindow.entity.OrderItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PatternItem;
import com.norrelor.cuiyuan.view.popwindow.entity.PriceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 商品搜索页
 */
public class GoodsSearchActivity extends UIBaseActivity {

	/**
	 * The message handled by the handler below: its obj holds the read-recommendation list, and it
	 * triggers the first page load.
	 */
	private static final int MSG_LOAD_SQLITE_RECOMMEND_DATA = 100;

	private LinearLayout llLeft;
	private RadioGroup group;
	private TextView tv_action_select;
	private NewOrderActionBar orderActionBar;

	/**
	 * Option lists shown by the popups; the popups mark entries selected, and the OK handlers copy
	 * the selected entry's id into the matching m...Id field.
	 */
	private List<PriceItem> mPriceFilterItems = new ArrayList<PriceItem>();
	private List<CatListItem> mCatListItems = new ArrayList<CatListItem>();
	private List<ColorItem> mColorItems = new ArrayList<ColorItem>();
	private List<MaterialItem> mMaterialItems = new ArrayList<MaterialItem>();
	private List<PatternItem> mSubItems = new ArrayList<PatternItem>();

	/**
	 * Current filter selections; 0 means no restriction for each id, and loadPageData sends each
	 * one as a string.
	 */
	private String mCatListName;
	private int mCatListId = 0;
	private long mPatternId = 0;
	private String mColorName;
	private long mColorId = 0;
	private String mMaterialName;
	private long mMaterialId = 0;
	private long mPriceRangeId = 0;
	/**
	 * Inlay and certificate flags come from the filter popup's check-change callbacks; the filter
	 * label is highlighted when either is nonzero or a price range is chosen.
	 */
	private int mInlay = 0;
	private int mCertificate = 0;
	FilterPopWindowNew filterPopWindow;

	/**
	 * Goods type from the order popup; -1 until one is picked, and while it is -1 setVisibile
	 * hides all five filter buttons.
	 */
	private int mTypeId = -1;
	private int mRegionId = 0;
	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomRefreshListView customRefreshListView;
	private NewGoodGridAdapter mListGridAdapter = null;
	private List<GoodsInfo> mDatas = new ArrayList<GoodsInfo>();
	/**
	 * Next page number to request; reset to 1 when a refresh result arrives and incremented after
	 * each successful page.
	 */
	private int PAGE = 1;
	/**
	 * Remembers whether the pending request was a refresh, so the response handler knows to clear
	 * mDatas first.
	 */
	private boolean mIsRefresh = true;
	/**
	 * 已读的推荐商品集合
	 */
	private List<RecommendGoodsBean> recommendGoodsBeans = new ArrayList<RecommendGoodsBean>();

	/**
	 * The view and goods item of the last follow tap, kept until the tag 2 response arrives so its
	 * icon and flag can be toggled.
	 */
	private ImageView mConcernImageView;
	private GoodsInfo mConcernGoodsInfo;

	/**
	 * Set by pull-to-refresh and load-more so their loadPageData call skips the loading dialog;
	 * loadPageData resets it to false each time.
	 */
	private boolean mIsListViewLoadData = false;

	private SearchEditText etSearch;
	private ImageButton btnOpt;
	/**
	 * Each showDialog call creates a new dialog and stores it here for dismissDialog.
	 */
	private LoadingDialog pd;

	/**
	 * Runs on the main thread, so the list from the pool thread can be handed to the adapter and
	 * the first request started.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_SQLITE_RECOMMEND_DATA:
					recommendGoodsBeans = (List<RecommendGoodsBean>) msg.obj;
					mListGridAdapter.setRecommendGoodsBeans(recommendGoodsBeans);
					// The first page is loaded only after the read records are in the adapter, so
					// recommended items can show their read state.
					loadPageData(true, 1, 20);
					break;
				default:
					break;
			}
		}
	};

	@Override
    public int getMainLyaoutId() {
        return R.layout.activity_goods_search_new;
    }

	@Override
	public void init(Intent intent) {
		// Builds the filter option lists with the initial mTypeId of -1.
		super.init(intent);
		loadCatListData();
		loadColorData();
		loadMaterialData();
		loadPriceData();
		loadOrderData();
	}

	/**
	 * Rebuilds the material options for the current type; a catch-all entry with id 0,
	 * preselected, is added only when the database has rows, so an empty list means the data is
	 * not loaded yet.
	 */
	private void loadMaterialData() {
		mMaterialItems.clear();
		List<GoodsMaterial> materials = BasicDataManager.getInstance(AppApplication.getInstance()).loadGoodsMaterial(mTypeId);
		if (materials.size() > 0) {
			MaterialItem materialItem = new MaterialItem(0, "不限", true);
			mMaterialItems.add(materialItem);
			for (GoodsMaterial material : materials) {
				// Ids are narrowed from Long to int for the item.
				MaterialItem materialItem1 = new MaterialItem(material.getMaterialId().intValue(), material.getMaterialName(), false);
				mMaterialItems.add(materialItem1);
			}
		}
	}

	/**
	 * Same pattern as the material list: id 0 catch-all first, selected, and nothing at all when
	 * the database returns no colors.
	 */
	private void loadColorData() {
		mColorItems.clear();
		List<GoodsColor> colors = BasicDataManager.getInstance(AppApplication.getInstance()).loadGoodsColor(mTypeId);
		if (colors.size() > 0) {
			ColorItem colorItem = new ColorItem(0, "不限", true);
			mColorItems.add(colorItem);
			for (GoodsColor color : colors) {
				ColorItem colorItem1 = new ColorItem(color.getColorId().intValue(), color.getColorName(), false);
				mColorItems.add(colorItem1);
			}
		}
	}

	/**
	 * Unlike the other lists, the catalog list always starts with the "all" entry of id 0 even
	 * when the database is empty, so showCatListPopup tests for more than one entry.
	 */
	private void loadCatListData() {
		mCatListItems.clear();
		List<CatList> catList = BasicDataManager.getInstance(AppApplication.getInstance()).loadCatList(mTypeId);
		CatListItem filterItem = new CatListItem(0, "全部", true);
		mCatListItems.add(filterItem);
		for (CatList catItem : catList) {
			CatListItem filterItem1 = new CatListItem(catItem.getCatListId().intValue(), catItem.getCatListName(), false);
			mCatListItems.add(filterItem1);
		}
	}

	/**
	 * Price ranges do not depend on the type; the catch-all entry with id 0 is added unselected,
	 * and again only when rows exist.
	 */
	private void loadPriceData() {
		mPriceFilterItems.clear();
		List<PriceRange> priceRanges = BasicDataManager.getInstance(AppApplication.getInstance()).loadPriceRange();
		if (priceRanges.size() > 0) {
			PriceItem priceItem = new PriceItem(0, "不限", false);
			mPriceFilterItems.add(priceItem);
			for (PriceRange price : priceRanges) {
				PriceItem priceItem1 = new PriceItem(price.getPricerangeId().intValue(), price.getPricerangeName(), false);
				mPriceFilterItems.add(priceItem1);
			}
		}
	}

	/**
	 * Each array entry is split on "~" into three parts: part 1 is the key (a type id), part 0 the
	 * label and part 2 the third field; an entry whose key equals productValue starts selected.
	 * For example "X~-1~y" gives key "-1", label "X", selected. Every entry must have at least
	 * three parts or indexing throws.
	 */
	private void loadOrderData() {
		// 实例化，加载所有的名字
		String[] shopOrderArray = getResources().getStringArray(R.array.product_items);
		for (String s : shopOrderArray) {
			String[] keyvalue = s.split("~");
			boolean b = false;
			if (keyvalue[1].equals(productValue)) {
				b = true;
			}
			OrderItem orderItem = new OrderItem(keyvalue[1], keyvalue[0], keyvalue[2], b);
			// Items append without clearing, so this list is built once in init.
			mProductItems.add(orderItem);
		}
	}

	/**
	 * These fields are initialized before init runs, so loadOrderData can use them even though
	 * they are declared after it.
	 */
	private List<OrderItem> mProductItems = new ArrayList<OrderItem>();
	private String productValue = "-1";

	private String isRecommend = "-1";

	/**
	 * Shows the type choices; picking one clears every filter, switches the type, reloads the
	 * type-dependent option lists and reloads page one.
	 */
	private void showOrderPopup() {
		OrderPopupWindow orderPopupWindow = new OrderPopupWindow(mContext, mProductItems);
		orderPopupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
		orderPopupWindow.setOnOrderItemClickListener(new OrderPopupWindow.OnOrderItemClickListener() {
			@Override
			public void onItemClicked() {
				resetSelectParam();
				for (OrderItem filterItem : mProductItems) {
					if (filterItem.isSelected) {
						// The key must parse as an int; otherwise parseInt throws
						// NumberFormatException.
						mTypeId = Integer.parseInt(filterItem.key);
						// Type -1 hides all filter buttons and sends isRecommend "-1"; types 0 and
						// 8 show four buttons, type 6 shows two, and all three send "0". Any other
						// type keeps the previous visibility and isRecommend.
						if (mTypeId == -1) {
							orderActionBar.setVisibile(false, false, false, false, false);
							isRecommend = "-1";
						} else if (mTypeId == 0) {
							orderActionBar.setVisibile(false, true, true, true, true);
							isRecommend = "0";
						} else if (mTypeId == 6) {
							orderActionBar.setVisibile(false, true, false, false, true);
							isRecommend = "0";
						} else if (mTypeId == 8) {
							orderActionBar.setVisibile(false, true, true, true, true);
							isRecommend = "0";
						}
						tv_action_select.setText(filterItem.value);
						break;
					}
				}
				// The catalog, color and material lists depend on mTypeId, so they are rebuilt
				// after it changes; the adapter also gets the new type before reloading.
				loadCatListData();
				loadColorData();
				loadMaterialData();
				mListGridAdapter.setTypeId(mTypeId);
				loadPageData(true, 1, 20);

			}
		});
		orderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
    public void findView() {
        super.findView();
		btnOpt = getViewById(R.id.btnOpt);
		etSearch = getViewById(R.id.etSearch);
		llLeft = getViewById(R.id.llLeft);
		group = getViewById(R.id.group);
		tv_action_select = getViewById(R.id.tv_action_select);
		orderActionBar = getViewById(R.id.newOrderActionBar);
		// All filter buttons start hidden because mTypeId starts at -1.
		orderActionBar.setVisibile(false, false, false, false, false);
		// 刷新
		swipeRefreshLayout = getViewById(R.id.newSwipeRefreshLayout);
		customRefreshListView = getViewById(R.id.newCustomRefreshListView);
		// The adapter is given mDatas itself; responses add to and clear this same list and then
		// call notifyDataSetChanged.
		mListGridAdapter = new NewGoodGridAdapter(mContext, mTypeId, mDatas);
		customRefreshListView.setAdapter(mListGridAdapter);

	}

	@Override
    public void initEvent() {
        super.initEvent();
		orderActionBar.setOnItemClickListener(new NewOrderActionBar.OnItemClickListener() {
			@Override
			public void onOrderClicked() {
			}

			@Override
			public void onColorClicked() {
				showColorPopup();
			}

			@Override
			public void onPatternClicked() {
				showCatListPopup();
			}

			@Override
			public void onMaterialClicked() {
				showMaterialPopup();
			}

			@Override
			public void onFilterClicked() {
				showFilterPopup();
			}
		});

		// 刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mIsListViewLoadData = true;
				loadPageData(true, 1, 20);
				// A refresh clears the saved list position that setFilterData reads.
				SpConfig.getInstance().putInt("list_position", -1);
			}
		});
		customRefreshListView.setOnLoadMoreListener(new CustomRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mIsListViewLoadData = true;
				// Load-more requests PAGE, which the previous successful response already
				// advanced.
				loadPageData(false, PAGE, 20);
			}
		});
		btnOpt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadPageData(true, 1, 20);
			}
		});

		/**
		 * @TODO 点击查看商品详情
		 */
		setListViewListener();

		tv_action_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOrderPopup();
			}
		});

		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsSearchActivity.this.finish();
			}
		});
	}

	/**
	 * Rebuilds the price list each time, marks the entry equal to mPriceRangeId and opens the
	 * price/inlay/certificate popup; when no price data exists it asks for it to be inserted
	 * instead.
	 */
	protected void showFilterPopup() {
		loadPriceData();
		if (mPriceFilterItems.size() != 0) {
			// Every entry is cleared until the match is found, then the loop stops; if
			// mPriceRangeId matches nothing, no entry ends up selected.
			for (PriceItem filterItem : mPriceFilterItems) {
				filterItem.setIsSelected(false);
				if (filterItem.getPriceRangeId() == mPriceRangeId) {
					filterItem.setIsSelected(true);
					break;
				}
			}
			// Stored in the field so resetSelectParam can later reset its checkboxes.
			filterPopWindow = new FilterPopWindowNew(mContext, null, null, null, mPriceFilterItems, null, true, true);
			filterPopWindow.setCert(mCertificate);
			filterPopWindow.setInlay(mInlay);
			filterPopWindow.setType(mTypeId);
			filterPopWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
			filterPopWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {
				@Override
				public void onOkClicked() {
					// Takes the first selected entry; if none is selected, mPriceRangeId keeps its
					// previous value.
					for (PriceItem filterItem : mPriceFilterItems) {
						if (filterItem.getIsSelected()) {
							mPriceRangeId = filterItem.getPriceRangeId();
							break;
						}
					}
					if (mPriceRangeId == 0 && mInlay == 0 && mCertificate == 0) {
						orderActionBar.setFilterTextColor(false);
					} else {
						orderActionBar.setFilterTextColor(true);
					}
					loadPageData(true, 1, 20);
				}

				@Override
				public void onClearClicked() {
					// Clearing resets fields, checkboxes and list selection back to id 0 but sends
					// no request; the next OK applies it.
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

	/**
	 * Opens the catalog/pattern popup with the current catalog marked and the current catalog and
	 * pattern passed as initial data; a catalog list holding only the "all" entry means the data
	 * is missing.
	 */
	private void showCatListPopup() {
		loadCatListData();
		if (mCatListItems.size() > 1) {
			for (CatListItem item : mCatListItems) {
				item.setIsSelected(false);
				if (item.getCatId() == mCatListId) {
					item.setIsSelected(true);
					if (mCatListId != 0) {
						// The name is saved so onPatternClicked can fall back on it when the popup
						// reports a null catalog name.
						mCatListName = item.getCatName();
					}
					break;
				}
			}
			PatternPopupWindow popup = new PatternPopupWindow(mContext, mCatListItems);
			popup.setType(mTypeId);
			popup.showPopupWindow(orderActionBar, Gravity.BOTTOM);
			popup.setInitData(mCatListId + "", mPatternId);
			popup.setOnItemSelectedListener(new PatternPopupWindow.OnClickedListener() {
				@Override
				public void onPatternClicked(String castListId, String catListName, long patternId,
						String patternName) {
					if (catListName == null) {
						catListName = mCatListName;
					}
					// Label is the catalog name alone for pattern 0, otherwise "pattern catalog",
					// e.g. pattern "P" in catalog "C" shows "P C".
					if (patternId == 0) {
						orderActionBar.setPatternText(catListName);
					} else {
						orderActionBar.setPatternText(patternName + " " + catListName);
					}
					// Integer.valueOf throws NumberFormatException if the id string is not
					// numeric.
					mCatListId = Integer.valueOf(castListId);
					mPatternId = patternId;
					loadPageData(true, 1, 20);
					orderActionBar.setPatternTextColor(true);
				}

				@Override
				public void onCatListClick(String catListId, String catListName) {
					mCatListId = Integer.valueOf(catListId);
					loadPageData(true, 1, 20);
					// Choosing catalog "0" restores the default label and unhighlights it.
					if (catListId.equals("0")) {
						orderActionBar.setPatternText("款式");
						orderActionBar.setPatternTextColor(false);
					} else {
						orderActionBar.setPatternText(catListName);
						orderActionBar.setPatternTextColor(true);
					}
				}
			});
		} else {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			CommonUtils.getBasicDataInsertCatList(AppApplication.getInstance());
		}
	}

	private void showColorPopup() {
		loadColorData();
		// An empty color list means no color rows exist yet, since the catch-all entry is only
		// added alongside real rows.
		if (mColorItems.size() == 0) {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			CommonUtils.getBasicDataInsertGoodsColor(AppApplication.getInstance());
		} else {
			FilterPopWindowNew popupWindow = new FilterPopWindowNew(mContext, null, mColorItems, null, null, null, false, false);
			popupWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
			popupWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {
				@Override
				public void onOkClicked() {
					// If nothing is selected, mColorId and mColorName keep their earlier values.
					for (ColorItem filterItem : mColorItems) {
						if (filterItem.getIsSelected()) {
							mColorId = filterItem.getId();
							mColorName = filterItem.getColorName();
							break;
						}
					}
					loadPageData(true, 1, 20);
					// Id 0 is the catch-all entry, so the label falls back to the default color
					// text.
					if (mColorId != 0) {
						orderActionBar.setColorText(mColorName);
						orderActionBar.setColorTextColor(true);
					} else {
						orderActionBar.setColorText(getString(R.string.order_color));
						orderActionBar.setColorTextColor(false);
					}
				}

				@Override
				public void onClearClicked() {

				}

				@Override
				public void onInlayCheckChange(int inlayState) {

				}

				@Override
				public void onCertCheckChange(int certState) {

				}
			});
		}
	}

	private void showMaterialPopup() {
		loadMaterialData();
		// Same flow as showColorPopup, but for materials.
		if (mMaterialItems.size() == 0) {
			NToast.shortToast(mContext, "正在装载信息,请稍后点击");
			CommonUtils.getBasicDataInsertGoodsMaterial(AppApplication.getInstance());
		} else {
			FilterPopWindowNew filterPopWindow = new FilterPopWindowNew(mContext, mMaterialItems, null, null, null, null, false, false);
			filterPopWindow.showPopupWindow(orderActionBar, Gravity.BOTTOM);
			filterPopWindow.setOnItemSelectedListener(new FilterPopWindowNew.OnOptClickedListener() {
				@Override
				public void onOkClicked() {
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
				public void onClearClicked() {

				}

				@Override
				public void onInlayCheckChange(int inlayState) {

				}

				@Override
				public void onCertCheckChange(int certState) {

				}
			});

		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the saved position here means a later screen starts at the top instead of a
		// stale row.
		SpConfig.getInstance().putInt("list_position", -1);//清空列表位置
	}

	@Override
    public void operateData() {
        super.operateData();

		// Reads the stored recommend records, then loads the first page.
		recommendData();
	}

	private void setListViewListener() {
		// 列表控制事件监听
		mListGridAdapter.setOnItemOptListener(new NewGoodGridAdapter.OnListGridItemOptListener() {
			@Override
			public void onConcern(ImageView view, GoodsInfo goodsInfo) {
				mConcernImageView = view;
				mConcernGoodsInfo = goodsInfo;
				concernOrNot();
			}

		});

		/**
		 * @TODO 点击查看商品详情
		 */
		mListGridAdapter.setOnListGridItemClickListener(new OnListGridItemClickListener() {

			@Override
			public void onItemClick(int position, GoodsInfo goodsInfo) {
				if (goodsInfo.getIsRecommended() == 1) {//是推荐的商品，处理已读效果
					/**
					 * 因为是两列的GridView，所以要特殊处理逻辑
					 */
					int clickItemViewPostion = (int) position / 2;// 得到的值就是索引
					int firstPosition = customRefreshListView.getFirstVisiblePosition();
					int lastPosition = clickItemViewPostion - firstPosition;// 得到的值就是可见的索引
					int allIndexs = customRefreshListView.getChildCount();//一屏可以显示的item数目
					XL.d(TAG, TAG + "==>onListItemClickListener,"
							+ "点击item位置和总item数目:" + lastPosition + "," + allIndexs);

					ImageView iv_recommend = null;
					ImageView iv_msg_item_paopao = null;
					if (position % 2 == 0) {// 偶数位置，左侧item
						// getChildAt only covers visible rows, so the view is updated only when
						// the row is on screen; off-screen rows are left unchanged here.
						if (lastPosition >= 0 && lastPosition < allIndexs) {
							iv_recommend = (ImageView) customRefreshListView.getChildAt(lastPosition).findViewById(R.id.iv_leftRecommend);
							iv_msg_item_paopao = (ImageView) customRefreshListView.getChildAt(lastPosition).findViewById(R.id.msg_item_paopao);
						}
					} else {// 右侧Item
						if (lastPosition >= 0 && lastPosition < allIndexs) {
							iv_recommend = (ImageView) customRefreshListView.getChildAt(lastPosition).findViewById(R.id.iv_rightRecommend);
							iv_msg_item_paopao = (ImageView) customRefreshListView.getChildAt(lastPosition).findViewById(R.id.msg_rightitem_paopao);
						}
					}
					if (iv_recommend != null) {
						iv_recommend.setImageResource(R.drawable.recommend_readed);
						iv_msg_item_paopao.setVisibility(View.GONE);
					}
					// The read record goes into the in-memory list only; an id of 0 and the
					// current time as read time.
					RecommendGoodsBean bean = new RecommendGoodsBean();
					bean.set_id(0);
					bean.setGoods_id(goodsInfo.getGoodsId());
					bean.setRead_time(DateUtil.toDate(System.currentTimeMillis(), DateUtil.DATE_FORMAT));
					recommendGoodsBeans.add(bean);
				}
				navGoodsDetail(goodsInfo);
			}

			@Override
			public void onItemLongClick(int position, GoodsInfo goodsInfo) {

			}


		});

	}

	/**
	 * 从数据库读取已读的推荐商品记录，然后重新加载列表
	 */
	private void recommendData() {
		// Submitted to the common-level pool, so the database work stays off the main thread.
		AppThreadPool.getInstance(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
			@Override
			public void run() {
				// The database read runs on a pool thread to keep it off the main thread; the
				// records and the reload are sent through the handler.
				List<RecommendGoodsBean> beans = new SQLiteHelper(mContext).getAllRecommendGoodsInfo();
				handler.obtainMessage(MSG_LOAD_SQLITE_RECOMMEND_DATA, beans).sendToTarget();
			}
		});

	}

	/**
	 * Opens the detail screen with request code 900, which onActivityResult matches to copy back
	 * appointment and follow changes.
	 */
	private void navGoodsDetail(GoodsInfo goodsInfo) {
		final Intent intent = new Intent(mContext, GoodsDetailInfoNewActivity.class);
		intent.putExtra("goods_id_int", goodsInfo.getGoodsId());// 商品的ID
		intent.putExtra("is_my_shop_boolean", false);// 是否属于自己的店铺
		intent.putExtra("shop_id_int", goodsInfo.getShopId());// 店铺的ID
		intent.putExtra("goods_page_type_int", mTypeId);// 商品的类型
		intent.putExtra("is_from_shop_detail_boolean", false);//是否是从店铺详情跳转过来的
		startActivityForResult(intent, 900);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the detail screen returns result code 900 as well; -1 means an extra was
		// not set.
		if (requestCode == 900 && resultCode == 900) {
			/**
			 * @TODO 处理意向，关注
			 */
			int optGoodsId = data.getIntExtra("goods_id_int", -1);
			if (optGoodsId != -1) {
				int isAppointmented = data.getIntExtra("is_appointmented_int", -1);
				int isConcern = data.getIntExtra("is_concern_int", -1);
				if (isAppointmented != -1 || isConcern != -1) {
					boolean flag = false;
					// Updates the first item with that id; the adapter is refreshed only if such
					// an item was found.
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
		}
	}

	private void resetSelectParam() {
		// Resets every filter to "none": catalog and pattern to 0, the color, material and price
		// id 0 entries reselected, inlay and certificate to 0, and all labels back to their
		// defaults.
		mPatternId = 0;
		for (CatListItem item : mCatListItems) {
			mCatListId = 0;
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
		// The filter popup exists only after showFilterPopup has run once.
		if (filterPopWindow != null) {
			filterPopWindow.resetCheckbox(mInlay);
		}
		orderActionBar.setFilterTextColor(false);
	}

	/**
	 * Rebinds the adapter and restores the scroll row from the saved list_position, halved because
	 * each row holds two items; -1 or below means scroll to the top.
	 */
	private void setFilterData() {
		customRefreshListView.setAdapter(mListGridAdapter);
		if (SpConfig.getInstance().getInt("list_position") > -1) {
			customRefreshListView.setSelection(SpConfig.getInstance().getInt("list_position") / 2);
		} else {
			customRefreshListView.setSelection(0);
		}
		setListViewListener();
	}

	/**
	 * Builds the search request from the keyword and every current filter field, so every caller
	 * gets the same filters with only page and size differing. Tag 1 routes the response to the
	 * first case of onMessageCallBack.
	 */
	private void loadPageData(boolean isRefresh, int page, int size) {
		mIsRefresh = isRefresh;

		NewGoodsListParams params = new NewGoodsListParams();
		params.setPage(page + "");
		params.setSize(size + "");
		params.setSearchKeyword(getKeyword());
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
		// Fixed to "0" for every request.
		params.setIsArrayShow("0");
		if (!mIsListViewLoadData) {
			showDialog(getString(R.string.loading));
		}
		// Reset here so only the single call right after a pull or load-more skips the dialog.
		mIsListViewLoadData = false;
		HttpLogic.getInstance(new GoodsListInfoBean()).postSynURL(mHandler, params, 1);
	}

	private String getKeyword() {
		return etSearch.getText().toString().trim();
	}

	/**
	 * 关注或取消关注当前商品
	 */
	private void concernOrNot() {
		showDialog(getString(R.string.loading));
		// Sends "1" to follow when the item is currently unfollowed and "0" otherwise; tag 2
		// routes the result to the second case of onMessageCallBack.
		HttpLogic.getInstance(new CommonBean()).postSynURL(mHandler, new GoodConcernParam(mConcernGoodsInfo.getGoodsId() + "", mConcernGoodsInfo.getIsConcern() == 0 ? "1" : "0"),
				2);
	}

	@Override
	public void showDialog(String msg) {
		pd = new LoadingDialog(mContext);
		pd.setMessage(msg);
		pd.show();
	}

	@Override
	public void dismissDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Enter on key down runs a fresh search from page one and returns true, so the event is
		// not passed on; all other key events, including Enter key up, go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			loadPageData(true, 1, 20);
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public void onMessageCallBack(final Message msg) {
		super.onMessageCallBack(msg);
		switch (msg.what) {
			case 1: {
				final GoodsListInfoBean goodsListInfoBean = (GoodsListInfoBean) msg.obj;
				int responseCode = goodsListInfoBean.getCode();
				// Code 414 is handled like an empty successful page: on refresh it also clears the
				// list, so an empty search shows no stale results.
				if (responseCode == 200 || responseCode == 414) {
					if (mIsRefresh) {
						// 刷新时从第一页重新计数
						PAGE = 1;
						mDatas.clear();
						customRefreshListView.setAdapter(mListGridAdapter);
					}
				}

				if (responseCode == 200) {
					boolean flag = true;

					// Button visibility is restored per type on success, matching the flags used
					// in showOrderPopup.
					if (mTypeId == 0) {
						orderActionBar.setVisibile(false, true, true, true, true);
					} else if (mTypeId == 6) {
						orderActionBar.setVisibile(false, true, false, false, true);
					} else if (mTypeId == 8) {
						orderActionBar.setVisibile(false, true, true, true, true);
					}
					// Compares before PAGE is incremented, so it checks the page just received.
					// With 45 items: page 1 gives 20 < 45, page 2 gives 40 < 45, page 3 gives 60
					// >= 45 and the no-more-data text is shown.
					if (PAGE * 20 >= goodsListInfoBean.getTotalNum()) {
						flag = false;
					}

					List<GoodsInfo> datas = goodsListInfoBean.getDatas();
					if (datas != null && datas.size() > 0) {
						mDatas.addAll(datas);
					}
					PAGE++;

					mListGridAdapter.notifyDataSetChanged();

					if (!flag) {
						ToastUtil.showInfoToast(getString(R.string.load_no_data));
						customRefreshListView.setLoadText(getString(R.string.load_no_data));
					} else {
						customRefreshListView.setLoadText("");
					}
				} else if (responseCode == 414) {
					customRefreshListView.setLoadText(getString(R.string.load_no_data));
				} else {
					// Other codes keep the current list and only show a failure toast.
					ToastUtil.showInfoToast(getString(R.string.opt_failure));
					customRefreshListView.setLoadText("");
				}

				// Runs for every code so the refresh spinner, load-more footer and dialog never
				// stay active.
				swipeRefreshLayout.setRefreshing(false);
				customRefreshListView.onLoadComplete();
				dismissDialog();
			}
			break;
			case 2: {
				CommonBean mCommonBean = (CommonBean) msg.obj;
				if (mCommonBean.getCode() == 200) {
					ToastUtil.showInfoToast(getString(R.string.opt_success));
					// The flag is flipped from the value it had before the request, the same value
					// concernOrNot used to choose "1" or "0".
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
			}
			break;
		}
	}
}
