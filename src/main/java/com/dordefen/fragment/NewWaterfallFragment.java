/*
 * Shows a three-column grid of service entries under a horizontal strip of category tags, with
 * pull-to-refresh and page-by-page loading as the user scrolls. Every load goes through
 * RequestData, which either starts a RequestWaterfallTask or reads a JSON cache file. Both paths
 * deliver a list to wHandler tagged REFRESH or LOADMORE, and the handler replaces or appends the
 * grid's data. The same handler also accepts commands that switch the sort keyword or re-read the
 * tag filters, each ending in onRefresh. The scroll listener, the cache reader and the handler
 * share pagecount and isLoadingMore, which stop repeat page requests while one is pending.
 */
package com.dordefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mieboo.R;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.adapter.NewWaterfallAdapter;
import com.dordefen.adapter.ScrolltitleAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.WaterfallEntity;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.dordefen.layoutmanger.FullyLinearLayoutManager;
import com.dordefen.task.RequestWaterfallTask;
import com.dordefen.utils.FileUtil;
import com.dordefen.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NewWaterfallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	//刷新状态
	public static final int REFRESH = 123;
	//加载更多（分页）
	public static final int LOADMORE = 456;
	//进入筛选界面（选项）
	public static final int SELECT_CITY=1;
	public static final int SELECT_TAGS=2;
	//筛选（热门、最新、附近）
	public static final int CHOOSE_HOTS=3;
	public static final int CHOOSE_NEAR=4;
	public static final int CHOOSE_NEWS=5;
	
	//Handler对象
	public static waterfallnHandler wHandler;
	SwipeRefreshLayout swipeRefreshLayout;
	View view;
	//滚动标签栏
	RecyclerView scrolltitle;
	FullyLinearLayoutManager slayoutManager;
	List<String> titles;
	ScrolltitleAdapter titleadapter;
	//瀑布流
	RecyclerView recyclerView;
	FullyGridLayoutManager mlayoutManager;
	List<WaterfallEntity> datas;
	NewWaterfallAdapter newAdapter;
	//一行显示3个
	private final int SPANCOUNT=3;
	//关键词（热门、最新、附近）
	 private String keyword=NEAR_STRING;
	//筛选条件（底层分类）
	 String[] items;
	
	/**
	 * Request filters filled by Getpreferences: age as a string, gender as empty or a single
	 * character, and fenlei as tags joined by underscores or empty.
	 */
	private String age;
	private String gender; 
	private String fenlei;
	//客户ID
	private String client_id;
	//分页请求
	private int pagecount=1;
	//允许最大页数
	private final int ALLOWPAGE=10;
	//列表一页显示30条数据
	private final int ONEPAGELIST = 30;
	/**
	 * True only when the last page received was full (30 entries); the scroll listener loads the
	 * next page only while it is true.
	 */
	private Boolean isLoadingMore=true;
	//数据缓存地址
		public static final String CACHEDIR = "/sdcard/Mieboo/serviceCache/";
		public static final String NEW_STRING = "xin";
		public static final String HOT_STRING = "hot";
		public static final String NEAR_STRING = "near";
		public static final String HOTSCACHE = "hotsCache.txt";
		public static final String NEARCACHE = "nearCache.txt";
		public static final String NEWSCACHE = "newsCache.txt";
	
	
	 
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	
    	view =inflater.inflate(R.layout.tab_fragment_newwaterfall,null);
    	  /** 
         * 准备SwipeRefreshLayout
         */
    	swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.newwaterfall_swiperefreshlayout);
    	swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.calendar_accent);  
        
        /**
         * 滚动标签栏
         */
        scrolltitle=(RecyclerView) view.findViewById(R.id.newwaterfall_scrolltitle);
        slayoutManager = new FullyLinearLayoutManager(getContext());
        slayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrolltitle.setLayoutManager(slayoutManager);
        titles=new ArrayList<String>();
        titleadapter=new ScrolltitleAdapter(getContext(), titles);
        scrolltitle.setAdapter(titleadapter);
        // Picking "全部" restores fenlei to all saved tags, and any other tag filters on that tag
        // alone; either way the feed reloads from page 1 and the tapped tab is highlighted.
        titleadapter.setOnItemClickListener(new ScrolltitleAdapter.OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, String tag, int i) {
				if(tag.equals("全部")){
					Getpreferences();
				}else{
					fenlei=tag;
				}
				onRefresh();
				titleadapter.OnItemSelected(i);
			}
		});
        /**
         * 瀑布流
         */
        recyclerView=(RecyclerView) view.findViewById(R.id.newwaterfall_recyclerview);
        mlayoutManager=new FullyGridLayoutManager(getContext(), SPANCOUNT);
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setOnScrollListener(new WScrollListener());
        datas=new ArrayList<WaterfallEntity>();
        newAdapter=new NewWaterfallAdapter(getContext(), datas, SPANCOUNT);
        recyclerView.setAdapter(newAdapter); 
        newAdapter.setOnItemClickListener(new NewWaterfallAdapter.OnRecyclerViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, WaterfallEntity wfe) {
				Intent intent = new Intent(getActivity(),AndroidDetailActivity.class);
				intent.putExtra("service_id", wfe.getId());
				// Distance is passed already formatted for display, e.g. "350m".
				intent.putExtra("distance", DistanceString(wfe.getDistance()));
				startActivity(intent);
				
			}
		});
        
        App app = (App) getActivity().getApplication();
	    // Needs a logged-in user in App; this id goes with every network request.
	    client_id=app.getUserEntity().getId();
	    // The handler must exist before the first RequestData, because the cache path sends its
	    // result through it.
	    wHandler = new waterfallnHandler();
	    items=getResources().getStringArray(R.array.hotTag);//底层分类
	   
		//从保存的数据中调出筛选信息
		Getpreferences();
        RequestData(REFRESH);//初始为附近
        return view;
    }

	public void RequestData(int requestType) {
		//附近的加载更多读取缓存数据
		if (keyword.equals(NEAR_STRING) && requestType==LOADMORE) {
			String filepath = CACHEDIR + NEARCACHE;
			GetCache(LOADMORE,filepath);
			
		}else{//网络请求
			if (NetworkUtils.isNetworkAvailable(getContext())) {
				// The page number is sent as a string; the task answers through wHandler with
				// requestType as msg.what.
				new RequestWaterfallTask(getActivity(), wHandler, requestType, client_id, keyword,
						fenlei, gender,""+pagecount, age).execute();
			} else {
				Toast.makeText(getActivity(),
						"无法连接网络，请检查网络后重试！", Toast.LENGTH_LONG).show();
				//如果是刷新则读取缓存，refresh（n个数据）
				if(requestType==REFRESH){
					// Offline load-more requests are dropped; the scroll listener has already set
					// isLoadingMore to false, so paging stays off until the next refresh.
					String filepath = CACHEDIR;
					if(keyword.equals(HOT_STRING)){
						filepath+=HOTSCACHE;
					}else if(keyword.equals(NEAR_STRING)){
						filepath+=NEARCACHE;
					}else if(keyword.equals(NEW_STRING)){
						filepath+=NEWSCACHE;
					}
					GetCache(REFRESH,filepath);
				}
			}
		}
		
	}

	/**
	 * 从缓存中读取数据
	 */
	private void GetCache(int requestType, String filepath) {
		String jsonString = FileUtil.ReadFile(filepath);
		Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		List<WaterfallEntity> servicelist=gson.fromJson(jsonString, new TypeToken<List<WaterfallEntity>>(){}.getType());
		Message msg = new Message();
		msg.what=requestType;
		// Slices page pagecount out of the cached list: page p covers indices (p-1)*30 up to p*30,
		// cut short at the list end. With 75 cached items, page 1 gives 0 to 30 and page 3 gives
		// 60 to 75, a short page of 15 that turns isLoadingMore off in the handler.
		if(servicelist.size()>=pagecount*ONEPAGELIST){
			msg.obj = servicelist.subList((pagecount-1)*ONEPAGELIST, pagecount*ONEPAGELIST);	
		}else{
			msg.obj = servicelist.subList((pagecount-1)*ONEPAGELIST, servicelist.size());	
		}
		// Sent through the handler rather than applied directly, so cache results follow the same
		// path as network results.
		wHandler.sendMessage(msg);
	}
	
	private void Getpreferences() { //设置筛选条件
    	SharedPreferences preferences=getActivity().getSharedPreferences("FilterPreferences",Context.MODE_PRIVATE);
		String type_bools=preferences.getString("bools",null);
    	// The stored age value is shifted by one before sending: a saved 0 becomes "1".
    	age=""+(preferences.getInt("age", 0)+1);
    	int sex=preferences.getInt("sex", 0);
    	// Sex 0 means no gender filter (an empty string); 1 maps to 男 and any other value to 女.
    	gender=(sex==0)?"":(sex==1)?"男":"女";
    	titles.clear();
    	// "全部" is always title 0, which SELECT_TAGS relies on when it highlights position 0.
    	titles.add("全部");
    	fenlei="";
    	if(type_bools!=null){
    		// Saved tags become tabs and are joined with underscores into fenlei: saved tags a and
    		// b give the titles 全部, a, b and fenlei "a_b"; with none saved, fenlei stays empty.
    		String[] bs=type_bools.split("MiebooSplit");
    		for(int i=0;i<bs.length;i++){
    			titles.add(bs[i]);
    			if (i==0) {
    				fenlei+=bs[i];
				}else{
					fenlei+="_"+bs[i];
				}
    		}
    	}
    	titleadapter.SetTitle(titles);
    	scrolltitle.scrollToPosition(0);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 before requesting because both the network task and GetCache read
		// pagecount; clearing isLoadingMore stops scroll-triggered loads until the refresh result
		// decides whether more pages exist.
		pagecount=1;
		isLoadingMore=false;
		recyclerView.scrollToPosition(0);
		RequestData(REFRESH);
	}
	
	public final class waterfallnHandler extends Handler {

		public waterfallnHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				if (msg.obj != null) {
                    datas.clear();
                    List<WaterfallEntity> lwfe=((List<WaterfallEntity>) msg.obj);
					// Near results are cut to the first 30 entries, since later near pages are
					// taken from the cache file by GetCache.
					if (keyword.equals(NEAR_STRING)) {
						int i=lwfe.size()>ONEPAGELIST?ONEPAGELIST:lwfe.size();
						// datas now refers to a view over the message's list, not the list cleared
						// above.
						datas=lwfe.subList(0, i);//数据原始数据
					}else{
						datas=lwfe;
					}
					newAdapter.ResetData(datas);
					swipeRefreshLayout.setRefreshing(false);
					//分页功能
					if(datas.size()<ONEPAGELIST){//暂无更多或者加载更多
						isLoadingMore = false;
					}else{
						isLoadingMore = true;
					}
				}
				break;
			case NewWaterfallFragment.LOADMORE:
				 if (msg.obj != null) {
					 List<WaterfallEntity> newdatas = (List<WaterfallEntity>) msg.obj;
					 if(newdatas.size()<ONEPAGELIST){
					 	//暂无更多或者加载更多
					 	isLoadingMore = false;
					 }else{
						isLoadingMore = true;
					 }
					 // Appends the new page to the current rows and hands the combined list back
					 // to the adapter.
					 datas.addAll(newdatas);
					 newAdapter.ResetData(datas);
				 }
                 break;
			case NewWaterfallFragment.SELECT_CITY:
				
				break;
			case NewWaterfallFragment.SELECT_TAGS:
				// Selecting new tags resets the highlighted tab to "全部" before reloading; a tag from
				// Select_TagActivity filters on that tag alone.
				titleadapter.OnItemSelected(0);
				Getpreferences();
				if (msg.getData().getString("selected_tag") != null) {
					fenlei = msg.getData().getString("selected_tag");
				}
				onRefresh();
				break;
			case NewWaterfallFragment.CHOOSE_HOTS:
				// A keyword change goes through onRefresh, so paging restarts at page 1 for the
				// new list.
				keyword=HOT_STRING;
				onRefresh();
				break;
			case NewWaterfallFragment.CHOOSE_NEAR:
				keyword=NEAR_STRING;
				onRefresh();
				break;
			case NewWaterfallFragment.CHOOSE_NEWS:
				keyword=NEW_STRING;
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
	 class WScrollListener extends RecyclerView.OnScrollListener {

	        WScrollListener() {

	        }

	        @Override
	        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	            super.onScrolled(recyclerView, dx, dy);
	            //判断是否到底
	            int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();
	            int totalItemCount = newAdapter.getItemCount();
	            // Triggers when the last visible item is within the final row (SPANCOUNT items)
	            // and the user is scrolling down; with 30 items, positions 27 to 29 count.
	            if ((lastVisibleItem >= totalItemCount - SPANCOUNT) && dy > 0) {
	                //加载更多的操作
	                if (isLoadingMore==true && pagecount<ALLOWPAGE){
	                	// pagecount is raised before the request reads it, and isLoadingMore is
	                	// then cleared so further scroll events do not request again; the handler
	                	// sets it back if the page arrives full. The ALLOWPAGE check makes page 10
	                	// the last one requested.
	                	pagecount++;
	                	RequestData(LOADMORE);
	                	isLoadingMore=false;
	                }
	            }
	        }
	    }
	 /**
	  * Formats a distance in kilometres for display: below 1 it is shown as whole metres,
	  * otherwise as km with two decimals, e.g. "0.35" gives "350m" and "2.5" gives "2.50km". Null,
	  * the text "null" or an empty string give five spaces; other non-numeric text makes
	  * parseDouble throw NumberFormatException.
	  */
	 public static String DistanceString(String distance){
			String s;
			if(distance==null||distance.equals("null")||distance.equals("")){
				s="     ";
			}else{
				Double dou=Double.parseDouble(distance);
				if(dou<1){
					String s1=new DecimalFormat("0").format(dou*1000);
					s=s1+"m";
				 }else{
					String s1=new DecimalFormat("0.00").format(dou);
					s=s1+"km";
				 }
			}
			return s;
		}

}
