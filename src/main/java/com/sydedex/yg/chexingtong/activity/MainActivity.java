/*
 * Runs the main screen: an AMap map with four tabs for live vehicle location, track playback,
 * violation query and settings, plus zoom and traffic-radar buttons. Tab clicks go through
 * onclickListener, which resets the map and overlays and hands a Command to Controller; results
 * come back to handler as messages whose obj is that Command. Track playback is a chain: the date
 * list opens DatePopupWindow, the picked date fetches time nodes, a picked node fetches track
 * points, and showTrack draws them while StackOverlay posts TRACK_DISPLAY progress back to
 * handler. The fields dateList, nodeList, select_date, geoPointList and isFirstDownTrack carry
 * state between these steps. The traffic radar downloads a file on a worker thread and reports
 * through GetDateHandler.
 */
package com.sydedex.yg.chexingtong.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.activity.dialog.DatePopupWindow;
import com.sydedex.yg.chexingtong.activity.dialog.TimeNodePopupWindow;
import com.sydedex.yg.chexingtong.activity.dialog.TrafficRadarWindow;
import com.sydedex.yg.chexingtong.activity.main.SystemConfig;
import com.sydedex.yg.chexingtong.activity.main.ViolationView;
import com.sydedex.yg.chexingtong.activity.overlay.StackOverlay;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.TrackInfoRequest;
import com.sydedex.yg.chexingtong.net.request.TrackTimeNodeRequest;
import com.sydedex.yg.chexingtong.net.response.LocationResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackDateResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackInfoResponseBean;
import com.sydedex.yg.chexingtong.net.response.TrackTimeNodeResponseBean;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.SystemUtils;
import com.sydedex.yg.chexingtong.utils.Util;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;
import com.sydedex.yg.chexingtong.widget.PromptDialog;
import com.sydedex.yg.chexingtong.widget.onclickListener.ScreenBackOnClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 主界面
 * */
@SuppressLint("Instantiatable")
public class MainActivity extends BaseActivity implements TagAliasCallback,  AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter,AMapLocationListener,AMap.OnCameraChangeListener{
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    public static final String MESSAGE_RECEIVED_ACTION = "com.sydedex.chexingtong.MESSAGE_RECEIVED_ACTION";
    /**
     * Its lifecycle is forwarded by hand from onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy.
     */
    private MapView mapView;
    /**
     * Fetched once in setAmap. init calls getUiSettings on it, so setAmap must run before init.
     */
    private AMap aMap;
    private SupportMapFragment aMapFragment;
    private static final String MAP_FRAGMENT_TAG = "map";
    /**
     * Obtained in setAmap and used by enableMyLocation. Updates are removed after the first fix,
     * and the manager is destroyed and set to null in onDestroy.
     */
    private LocationManagerProxy mAMapLocationManager;
    private AMapLocation mLocation;
    
    private TextView titleView;  //标题
    private ImageButton ibLocation, ibTrack, ibTraffic, ibSystemConfig; //定位，轨迹，违章，系统设置
    private LinearLayout systemConfigLayout, mViolationLayout;  //系统设置界面，违章界面
    private RelativeLayout trackLayout;     //轨迹回放布局
    private SystemConfig mSystemConfig;//系统设置
    /**
     * Index i is tied to normalImages[i] and pressedImages[i]. The click listener also tells tabs
     * apart by index: 0 location, 1 track, 2 violation, 3 settings.
     */
    private ImageButton[] tabButtons = new ImageButton[4];
    private LinearLayout mChooseDateLL;
    private LinearLayout mChooseTimeLL;
    private TextView tvSelectDate;
    private ImageButton mShowRadarIB;
    private ViolationView mViolationView;
    
    //轨迹日期列表
    private ArrayList<String> dateList;
    private RelativeLayout mainLayout;
    /*定义数组变量normalImages(存放正常情况的几个图片),pressedImages(存放点击事件后的图片)
    *用于切换背景
    */
    private int[] normalImages = { R.drawable.ic_real_time_location_normal,
    R.drawable.ic_track_playback_normal, R.drawable.ic_real_time_traffic_normal,
    R.drawable.ic_setting_normal };
    /**
     * Kept parallel to normalImages, so both arrays must keep the same length and order as
     * tabButtons.
     */
    private int[] pressedImages = {
            R.drawable.ic_real_time_location_pressed,
            R.drawable.ic_track_playback_pressed,
            R.drawable.ic_real_time_traffic_pressed,
            R.drawable.ic_setting_pressed };
   
    //轨迹时间段列表
    private ArrayList<TrackTimeNodeResponseBean.TimeNode> nodeList;
    private ArrayList<TrackInfoResponseBean.TrackNode> tracknodeList; //轨迹列表
    /**
     * Created once in drawDisplay with handler, then reused. onBackPressed sets it to null, so the
     * next track builds a new one.
     */
    private StackOverlay stackOverlay;   //draw
    private TextView tvSelectNode;
    /**
     * Set from the date picker result (505). Both the time-node request and the start and end
     * strings of the track request are built from it.
     */
    private String select_date;
    /**
     * Stays true until the first TRACK_DATE success or any TRACK_INFO reply. While true, the track
     * tab fetches the full date list and the handler replaces dateList. Once false, the handler
     * only prepends a date.
     */
    private boolean isFirstDownTrack;//判断是否第一次点击轨迹回放
    /**
     * Rebuilt on each showTrack call. TRACK_DISPLAY progress indexes into it, and onMapLoaded fits
     * the camera to it.
     */
    private ArrayList<LatLng> geoPointList; //绘制轨迹线的点集合
    /**
     * The red polyline for the part already played back. Each progress message removes it and
     * draws it again.
     */
    private Polyline line;    //路线对象
    private TrafficRadarWindow trafficRadarWindow;
    /**
     * The marker whose info window was rendered last. Set in render so a map tap can hide that
     * window.
     */
    private Marker showMarker;
    protected CustomAlertDialog mDialog = null;
    /**
     * Inflated once in onCreate and set as the dialog's content each time the radar button is
     * pressed.
     */
    private View view;
    //路况信息下载完成的消息，obj值为1路况存在，其值为-1路况下载失败
    public static final int  GET_TRAFFIC_INFO = 1000;
	//点击事件
    View.OnClickListener onclickListener = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
				if(v == currentView && v == tabButtons[1] && !mChooseDateLL.isShown()){
					if(dateList != null){
						toSelectDatePage();
					}else{
						// No list has been loaded yet. The TRACK_DATE branch of handler opens the
						// picker once the reply arrives.
						addTrackDateCmd("0");//时间列表为空加载数据 
					}
				}else{
					// Remembered so that a repeated tap is recognised by the check above.
					currentView = v;
                    // The violation and settings tabs leave map overlays in place. The location
                    // and track tabs clear the map here and again in their own branches.
                    if (v != tabButtons[3] && v != tabButtons[2]){
                        aMap.clear();
                    }
					changeBackground(v); //改变图标背景
					// On every tab change, any playback is stopped, its overlay removed and both
					// track selection bars hidden.
					stopStack(); //停止正在运行的轨迹 
					mChooseTimeLL.setVisibility(View.GONE);
					mChooseDateLL.setVisibility(View.GONE);
					if(stackOverlay != null){
						stackOverlay.remove();
					}
					
					if(v == tabButtons[0]){
						//实时定位
                        MobclickAgent.onEvent(MainActivity.this,"Location_Click");
                        aMap.clear();
                        // Saves the current map type, normal or satellite, to preferences before
                        // the location request.
                        getMapType();
						mShowRadarIB.setVisibility(View.VISIBLE);
						systemConfigLayout.setVisibility(View.GONE);
						mViolationLayout.setVisibility(View.GONE);
						trackLayout.setVisibility(View.GONE);
						aMap.setTrafficEnabled(false);
						titleView.setText(R.string.string_main_location);
						// The reply is handled by the LOCATION branch of handler, which adds the
						// vehicle marker and centres on it.
						addLocationCmd();//添加定位命令
					}else if(v == tabButtons[1]){
						//车辆轨迹回放
						MobclickAgent.onEvent(MainActivity.this,"Track_Click");
                        aMap.clear();
                        getMapType();
						mShowRadarIB.setVisibility(View.VISIBLE);
						systemConfigLayout.setVisibility(View.GONE);
						mViolationLayout.setVisibility(View.GONE);
						trackLayout.setVisibility(View.VISIBLE);
						aMap.setTrafficEnabled(false);
						titleView.setText(R.string.string_main_track);
						// The first visit fetches the whole date list. Later visits fetch again
						// only if the newest stored date is not today, and otherwise reuse the
						// cached list.
						if(isFirstDownTrack){
							addTrackDateCmd("1");
						}else{
							// dateList is not null here because the TRACK_DATE handler assigns it
							// before clearing isFirstDownTrack.
							if(dateList.size() != 0){
								// getCurrentTime formats today as yyyy-MM-dd, so the first list
								// entry must use that same format for the comparison to match.
								if(!dateList.get(0).equals(getCurrentTime())){
									addTrackDateCmd("0");
								}else{
									toSelectDatePage();
								}
							}else{
								addTrackDateCmd("0");
							}
						}
					}else if(v == tabButtons[2]){
						//违章查询
						MobclickAgent.onEvent(MainActivity.this,"Traffic_Click");
						mShowRadarIB.setVisibility(View.GONE);
						mViolationLayout.setVisibility(View.VISIBLE);
						systemConfigLayout.setVisibility(View.GONE);
						// A new ViolationView is built on every visit to this tab. It is not
						// reused.
						mViolationView = new ViolationView(mViolationLayout,MainActivity.this);
						titleView.setText("违章查询");
					}else if(v == tabButtons[3]){
						MobclickAgent.onEvent(MainActivity.this,"Setting_Click");
						mShowRadarIB.setVisibility(View.GONE);
						systemConfigLayout.setVisibility(View.VISIBLE);
						mViolationLayout.setVisibility(View.GONE);
						titleView.setText(R.string.string_main_config);
					}
				}
			}
   	};
	/**
	 * The tab last handled by the full switch path. The notice-type start in init does not set it,
	 * so the first tap always takes that full path.
	 */
	private View currentView;
	
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be true before init runs, because init may send the first location request.
        isFirstDownTrack = true;
        mDialog = new CustomAlertDialog(this);
        // Inflated with a null parent. It is later attached through the dialog window in onClick.
        view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        mDialog.setTitle("");
        mapView = (MapView) findViewById(R.id.location_map_id);
        // The map view must receive the saved state before setAmap asks it for the map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        //自定义　的地图载入方法
        setAmap();
        //初始化菜单栏
        init();  
        
      //开启定位
	  enableMyLocation();
	  
	  // Registers the stored user id as the push alias. The result arrives in gotResult, which is
	  // empty.
	  JPushInterface.setAlias(this, SharedPreferencesUtil.getInstance(MainActivity.this).readUserId(), this);
    }
    
    /**
     *  初始化界面
     * */
    private void init(){
        titleView = (TextView) findViewById(R.id.layout_top_title_id);
        titleView.setText(R.string.string_main_location);
        Button backBtn = (Button) findViewById(R.id.back_id);
        backBtn.setOnClickListener(new ScreenBackOnClickListener(this));
        // The main screen has no back target, so the back button stays hidden but keeps its place
        // in the layout.
        backBtn.setVisibility(View.INVISIBLE);
        
        //实时位置
        ibLocation = (ImageButton) findViewById(R.id.main_to_location_id);
        //车辆轨迹回放
        ibTrack = (ImageButton) findViewById(R.id.main_to_track_id);  
        //违章查询
        ibTraffic = (ImageButton) findViewById(R.id.main_to_traffic_id);
        //系统设置
        ibSystemConfig = (ImageButton) findViewById(R.id.main_to_systemcofig_id);
        //设置背景，原点击修改背景
        tabButtons[0] = ibLocation;
        tabButtons[1] = ibTrack;
        tabButtons[2] = ibTraffic;
        tabButtons[3] = ibSystemConfig;
        
        // All four tabs share onclickListener, which tells them apart by their index in
        // tabButtons.
        for(int i=0;i<tabButtons.length;i++){
        	tabButtons[i].setOnClickListener(onclickListener);
        }
        
        //系统设置
        systemConfigLayout = (LinearLayout) findViewById(R.id.layout_systemconfig_id);
        //违章查询view
        mViolationLayout = (LinearLayout) findViewById(R.id.layout_violation_ll);
        //车辆轨迹
        trackLayout = (RelativeLayout) findViewById(R.id.layout_track_id);
        //初始化系统设置
        mSystemConfig = new SystemConfig(systemConfigLayout,MainActivity.this);
        mSystemConfig.init();
        //车辆轨迹选择
        tvSelectDate = (TextView) findViewById(R.id.select_date_id);
        tvSelectNode = (TextView) findViewById(R.id.select_time_node_id);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mChooseDateLL = (LinearLayout) findViewById(R.id.select_date_ll);
        mChooseTimeLL = (LinearLayout) findViewById(R.id.select_time_ll);
        // The date and time bars, the zoom buttons and the radar button route to this activity's
        // own onClick(View), not to onclickListener.
        mChooseDateLL.setOnClickListener(this);
        mChooseTimeLL.setOnClickListener(this);
        //放大
        mAmapZoomInIB = (ImageButton) findViewById(R.id.amap_zoomin_ib);
        //缩小
        mAmapZoomOutIB = (ImageButton) findViewById(R.id.amap_zoomout_ib);
        //实时路况图标
        mShowRadarIB= (ImageButton) findViewById(R.id.show_traffic_radar_ib);
        mAmapZoomInIB.setOnClickListener(this);
        mAmapZoomOutIB.setOnClickListener(this);
        mShowRadarIB.setOnClickListener(this);
        
        //取消地图默认的缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //注册监听地图切换广播
        IntentFilter filter =new IntentFilter();
        // Map-type switches arrive on this action and are handled by ShowMayTypeBroadCastRecive.
        // onDestroy unregisters the receiver, so this registration must happen exactly once.
        filter.addAction("com.sydedex.chenxingtong.maptype");
        showMayTypeBroad = new ShowMayTypeBroadCastRecive();
        registerReceiver(showMayTypeBroad, filter);
        //根据通知类型进入违章查询页面，否则请求实时位置
        if(SharedPreferencesUtil.getInstance(MainActivity.this).readNoticeType().equals("1")){
        	changeBackground(tabButtons[2]);
            mShowRadarIB.setVisibility(View.GONE);
        	mViolationLayout.setVisibility(View.VISIBLE);
        	systemConfigLayout.setVisibility(View.GONE);
        	mViolationView = new ViolationView(mViolationLayout,MainActivity.this);
        	titleView.setText("违章查询");
        }else {
        	changeBackground(tabButtons[0]);
        	addLocationCmd();
        }
	        // Reset after it is read, so only the launch right after a notice opens the violation
	        // tab.
	        SharedPreferencesUtil.getInstance(MainActivity.this).saveNoticeType("-1");
    }
    // 设置地图属性
    public void setAmap(){
    	// 判断amap对象是否为空  
        if (aMap == null) {  
            // Taken from mapView only on the first call, so calling setAmap again rebinds the
            // listeners to the same map.
            aMap = mapView.getMap();  

        }  
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器  
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器  
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式  
        aMap.setOnCameraChangeListener(this);//地图状态发生变化
        // The location manager is obtained here, so setAmap must run before enableMyLocation in
        // onCreate.
        mAMapLocationManager =LocationManagerProxy.getInstance(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				// Null until some info window has been rendered. Until then, a map tap does
				// nothing.
				if(showMarker != null){
	                if (showMarker.isInfoWindowShown()) { //点击地图时隐藏infowindow  
	                    showMarker.hideInfoWindow();  
	                }   
				}
			}
		});
    }
    /**
     * 设置背景事件
     */
    private void changeBackground(View v) {
		// Gives the pressed image to the tab that matches v and the normal image to the others. A
		// v that is not a tab leaves every tab in its normal image.
		for (int i = 0; i < tabButtons.length; i++) {
			if(tabButtons[i] == v){
				tabButtons[i].setBackgroundResource(pressedImages[i]);
			}else{
				tabButtons[i].setBackgroundResource(normalImages[i]);
			}
		}
	}
    /**
     *  请求实时位置命令
     * */
    private void addLocationCmd(){
    	// The IMEI comes from Constant.loginResponseBean, which must be set before this screen
    	// sends any command.
    	Command cmd =new Command(Constant.LOCATION, handler);
    	cmd._param = Constant.loginResponseBean.getImei();
    	cmd._isWaiting = true;
    	Controller.getInstance().addCommand(cmd);
    }
    /**
     * 请求轨迹日期列表命令
     * @param needTips
     */
    private void addTrackDateCmd(String needTips){
    	// needTips goes into _param1. The shown callers pass "1" on the first track visit and "0"
    	// otherwise. The reply handler does not read it.
    	Command cmd =new Command(Constant.TRACK_DATE, handler);
       	cmd._param = Constant.loginResponseBean.getImei();
       	cmd._param1 = needTips;
       	cmd._isWaiting = true;
       	Controller.getInstance().addCommand(cmd);
    }
    /**
     * 请求轨迹时间段命令
     */
    private void addTrackTimeNodeCmd(){
    	Command cmd =new Command(Constant.TRACK_NODE, handler);
    	TrackTimeNodeRequest request = new TrackTimeNodeRequest();
    	request.setImei(Constant.loginResponseBean.getImei());
    	// select_date must already be set by the 505 result in onActivityResult, which is the only
    	// caller.
    	request.setQueryTime(select_date);
       	cmd._param = request;
       	cmd._isWaiting = true;
       	Controller.getInstance().addCommand(cmd);
	}
    /**
     * 选定时间后回放轨迹
     * @param startTime
     * @param endTime
     */
    private void addTrackinfoCmd(String startTime,String endTime){
    	// startTime and endTime are full strings built in onActivityResult as the selected date, a
    	// space, and the node's time.
    	Command cmd =new Command(Constant.TRACK_INFO, handler);
    	TrackInfoRequest request = new TrackInfoRequest();
    	request.setImei(Constant.loginResponseBean.getImei());
    	request.setStartTime(startTime);
    	request.setEndTime(endTime);
       	cmd._param = request;
       	cmd._isWaiting = true;
       	Controller.getInstance().addCommand(cmd);
	}
    
    /**
     * A day-only string used to compare against the newest entry in dateList.
     */
    private String getCurrentTime(){
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	return format.format(new Date());
    }
 
    /**
     * Used as the GPS time of the bean built in onLocationChanged.
     */
    private String getSystemTime() {
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
    	return formatter.format(curDate);
	}
    /**
     *  显示轨迹
     * */
    private void showTrack(){
    	// Replaced before the empty check, so an empty reply leaves an empty list instead of the
    	// previous track's points.
    	geoPointList = new ArrayList<LatLng>();   //画出轨迹需要的参数
    	if(tracknodeList == null || tracknodeList.size() == 0){
    		return;
    	}
    	for(int i=0;i<tracknodeList.size();i++){
    		TrackInfoResponseBean.TrackNode node= tracknodeList.get(i);
    		// Latitude and longitude arrive as strings. A non-numeric value throws
    		// NumberFormatException from parseDouble.
    		LatLng latlng = new LatLng(Double.parseDouble(node.getLatitude()), Double.parseDouble(node.getLongitude()));
    		geoPointList.add(latlng);
    	}
    	// 根据一系列tracknodeList画线  
    	drawRoute(false,geoPointList);
    	// 先把位置移动到第一个点的位置 
    	moveToPosition(geoPointList.get(0));
    	//画图可以移动的箭头
    	drawDisplay();
    	//缩放比例
    	autoFitMap(geoPointList);
    	//画出起点，终点图标
    	addMarkers(geoPointList.get(0),R.drawable.ic_track_start);
    	// For a one-point track, the start and end markers sit on the same spot.
    	addMarkers(geoPointList.get(geoPointList.size()-1),R.drawable.ic_tract_end);
	}
    /**
     * 在地图上绘制轨迹起点或终点标记
     * @param latlng 标记位置
     * @param resID 图标资源
     */
	private Marker addMarkers(LatLng latlng,int resID) {
		//设置标识
		MarkerOptions markerOptions = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(resID));
		// A bottom-centre anchor puts the icon's tip on the point.
		markerOptions.anchor(0.5f, 1f);
		return aMap.addMarker(markerOptions);
	}
    /**
     * 选择日期
     * */
    private void toSelectDatePage(){
    	// Does nothing while the list is null. The tab handler fetches dates in that case.
    	if(dateList != null){
    		Intent intent = new Intent(this, DatePopupWindow.class);
    		intent.putExtra("track_date",dateList);
    		// onActivityResult checks only the result code (505 for a date), not this request
    		// code.
    		startActivityForResult(intent, 5);
    	}
    }
    /**
     * 选择哪一段时间
     * */
    private void toTimeNodePage(){
    	// Does nothing before the first time-node reply. The picker returns result code 506.
    	if(nodeList != null){
    		Intent intent = new Intent(this, TimeNodePopupWindow.class);
    		intent.putExtra("track_timenode",nodeList);
    		startActivityForResult(intent, 6);
    	}
    }
    /**
     * @param isAddDetail 为true时用红色画已回放的线路，否则用蓝色画整条线路
     * @param list 画线
     * @return
     */
    private Polyline drawRoute(boolean isAddDetail,List<LatLng> list) {
		// Both styles use width 12. The red played part is drawn after the blue full route and so
		// lies on top of it.
		PolylineOptions op = new PolylineOptions();
		op.addAll(list);
		if(isAddDetail){
			op.color(Color.RED).width(12);
		}else{
			op.color(Color.BLUE).width(12);
		}
		return aMap.addPolyline(op);
    }
    /**
     *  画图运动的箭头
     * */
    private void drawDisplay(){
    	// When the overlay already exists, it gets the new points and is removed and added again
    	// if visible. The first call instead constructs it with handler so it can post
    	// TRACK_DISPLAY progress.
    	if(stackOverlay != null){
        	stackOverlay.setPoints(geoPointList);
        	if(stackOverlay.isVisible()){
				stackOverlay.remove();
			}
				stackOverlay.add();
        }else{
        	stackOverlay = new StackOverlay(this,aMap,mainLayout,geoPointList,handler);
        }
    }
    /**
     * 停止画图
     * */
    private void stopStack(){
    	// A no-op before any track has been shown.
    	if(stackOverlay != null){ 
    		stackOverlay.toStop();
    	}
    }
    /*******************************************************
	 *处理命令返回结果及轨迹回放进度
	 *******************************************************/
    Handler handler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		// For every command reply, _isSuccess 200 is success. 500 shows the server message or
    		// a generic error when there is no bean. Any other code is ignored.
    		if (msg.what == Constant.LOCATION){
    			Command cmd = (Command) msg.obj;
    			switch (cmd._isSuccess) {
				case 200:
					LocationResponseBean bean = (LocationResponseBean) cmd._resData;
					// Blank coordinates show a toast and add no marker.
					if(!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())){
						LatLng latlng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
						//添加实时位置标志
						addMarkerToMap(latlng,bean,"车辆位置");
						  //获取位置后
				        moveToPosition(latlng);
					} else {
						Toast.makeText(MainActivity.this, "没有位置数据",Toast.LENGTH_LONG).show();
					}
					break;
				case 500:
					if(cmd._resData == null){
						Toast.makeText(MainActivity.this,MainActivity.this.getResources().getString( R.string.getDataError),Toast.LENGTH_LONG).show();
					}else{
						LocationResponseBean beans = (LocationResponseBean) cmd._resData;
						Toast.makeText(MainActivity.this, beans.getMsg(),Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
    		}else if (msg.what == Constant.TRACK_DATE){
    			Command cmd = (Command) msg.obj;
    			switch (cmd._isSuccess) {
				case 200:
					TrackDateResponseBean bean  = (TrackDateResponseBean) cmd._resData;
					// The first reply replaces the list. Later replies insert only the first
					// returned date at the front: stored [A, B] plus reply [T, ...] gives [T, A,
					// B].
					if(isFirstDownTrack){
						dateList = bean.getTimeList();
						isFirstDownTrack=false;
					}else{
						if(bean.getTimeList().size() != 0){
							String todayDate = bean.getTimeList().get(0);
							dateList.add(0,todayDate);
						}
					}
					// The picker opens after either path, so the user always sees the list that
					// was just updated.
					toSelectDatePage();
					break;
				case 500:
					if(cmd._resData == null){
						Toast.makeText(MainActivity.this,MainActivity.this.getResources().getString( R.string.getDataError),Toast.LENGTH_LONG).show();
					}else{
						TrackDateResponseBean beana = (TrackDateResponseBean) cmd._resData;
						Toast.makeText(MainActivity.this, beana.getMsg(),Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
    		}else if (msg.what == Constant.TRACK_NODE){
    			Command cmd = (Command) msg.obj;
    			switch (cmd._isSuccess) {
				case 200:
					TrackTimeNodeResponseBean bean  = (TrackTimeNodeResponseBean) cmd._resData;
					// An empty node list shows a toast instead of the picker. nodeList still holds
					// the empty list, so the time bar opens nothing useful.
					nodeList = bean.getNodeList();
					if(nodeList.size() == 0){
						Toast.makeText(MainActivity.this,"当天没有行车轨迹！",Toast.LENGTH_LONG).show();
					}else{
						toTimeNodePage();
					}
					break;
				case 500:
					if(cmd._resData == null){
						Toast.makeText(MainActivity.this,MainActivity.this.getResources().getString( R.string.getDataError),Toast.LENGTH_LONG).show();
					}else{
						TrackTimeNodeResponseBean beana = (TrackTimeNodeResponseBean) cmd._resData;
						Toast.makeText(MainActivity.this, beana.getMsg(),Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
    		}else if (msg.what == Constant.TRACK_INFO){
    			// Cleared on any reply, including failures, so the next track-tab visit no longer
    			// fetches the full date list.
    			isFirstDownTrack = false;
    			Command cmd = (Command) msg.obj;
    			switch (cmd._isSuccess) {
				case 200:
					// The map is cleared before the new track is drawn, which removes the previous
					// route, markers and red line.
					aMap.clear();
					TrackInfoResponseBean bean  = (TrackInfoResponseBean) cmd._resData;
					tracknodeList = bean.getTrackNodeList();
					showTrack();
					break;
				case 500:
					if(cmd._resData == null){
						Toast.makeText(MainActivity.this,MainActivity.this.getResources().getString( R.string.getDataError),Toast.LENGTH_LONG).show();
					}else{
						TrackInfoResponseBean beana = (TrackInfoResponseBean) cmd._resData;
						Toast.makeText(MainActivity.this, beana.getMsg(),Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
    		}else if(msg.what == Constant.TRACK_DISPLAY){
    			// Each progress message removes the previous red line and redraws the played part
    			// from the first point. With progress 3 on a 10-point track it draws points 0 to 2
    			// and centres on point 2. A progress of 0 or less recentres on the start.
    			if(line != null&& line.isVisible()){
    				line.remove();
    			}
    			// A progress value larger than the point count draws nothing and leaves the camera
    			// where it is.
    			Integer progress = (Integer)msg.obj;
    			if(progress > 0){
    				if(geoPointList.size()>=progress){
    					line = drawRoute(true,geoPointList.subList(0, progress));
    					moveToPosition(geoPointList.get(progress-1));
    				}
    			}else{
    				moveToPosition(geoPointList.get(0));
    			}
    		}
    	}
	};
    
	/**
	 * 添加车辆点标记
	 */
	private void addMarkerToMap(LatLng latlng ,LocationResponseBean bean,String str){
		// A one-frame icon list. The period of 50 applies to frame animation, which does not show
		// with a single frame.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_market));
		StringBuffer buffer = new StringBuffer();
		// Builds the snippet as time, '#', address. render splits it on '#', so an address that
		// contains '#' loses its tail there.
		buffer.append("时间：" + bean.getGpstime());
		buffer.append("#");
		buffer.append("地址：");
		buffer.append(bean.getDesc());
		
		Marker marker =  aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f)
		.position(latlng)
		.title(str)
		.snippet(buffer.toString())
		.icons(giflist)
		.perspective(true)
		.draggable(true)
		.period(50)
		);
		
		// Showing the window calls this activity's InfoWindowAdapter, and render then records this
		// marker as showMarker.
		marker.showInfoWindow();
		
		
	}

	 /**
     * 移动地图到指定位置，保持当前缩放级别
     * @param target
     */
    private void moveToPosition(LatLng target){
    	// Only the centre changes; the zoom comes from the current camera.
    	CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, aMap.getCameraPosition().zoom);
    	aMap.moveCamera(cameraUpdate);
    }
    /** 
     * 对marker标注点点击响应事件
     */  
    @Override  
    public boolean onMarkerClick(Marker marker) {  
    	// Returning false leaves the map's default marker-click handling in place.
    	return false;  
    } 
    
    /** 
     * 监听点击infowindow窗口事件回调 
     */  
    @Override  
    public void onInfoWindowClick(Marker marker) {  
    	
    }  
    
    /** 
     * 监听amap地图加载回调函数
     */  
    @Override  
    public void onMapLoaded() {  
    	// geoPointList is null until a track has loaded, so at startup this returns without moving
    	// the camera.
    	autoFitMap(geoPointList);
    } 
    /** 
     * 缩放至包含所有点的适当比例 
     * @param geoList 轨迹点集合  
     */  
    private void autoFitMap(ArrayList<LatLng> geoList) { 
    	if(geoList == null || geoList.size() == 0){
    		return;
    	}
        // Includes every point, so the bounds cover the whole track. A 20 px padding keeps the end
        // points off the edge.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();  
        for(int i=0;i<geoList.size();i++){
        	builder.include(geoList.get(i));
        }
        LatLngBounds bounds = builder.build();  
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));  
    }  
    /** 
     * 对marker窗口信息监听，展示自定义的窗口 
     */  
    @Override  
    public View getInfoWindow(Marker marker) {  
        // A full custom window is returned here, so the map uses this view rather than
        // getInfoContents.
        View infoWindow = getLayoutInflater().inflate(  
                R.layout.custom_info_contents, null);  
        render(marker, infoWindow);  
        return infoWindow;  
    } 
    
    /** 
     * 对marker窗口信息监听，展示自定义的窗口内容 
     */  
    @Override  
    public View getInfoContents(Marker marker) {  
        View infoContent = getLayoutInflater().inflate(  
                R.layout.custom_info_contents, null);  
        render(marker, infoContent);  
        return infoContent;  
    }  
    
     
    // 显示自定义的InfoWindow内容，snippet格式为"时间#地址"  
    public void render(Marker marker, View view) {  
    	 // Recorded for the map-click listener, which hides this window on a tap elsewhere.
    	 showMarker  = marker;
    	String title = marker.getTitle();  
        TextView titleUi = ((TextView) view.findViewById(R.id.title));  
        if (title != null) {  
            titleUi.setText(marker.getTitle());  
        } else {  
            titleUi.setText("");  
        }  
        String snippet = marker.getSnippet();  
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));  
        TextView snippetTime = ((TextView) view.findViewById(R.id.time));  
        if (snippet != null) {  
        	// Needs at least one '#' in the snippet. Vehicle markers always contain one. Start and
        	// end markers have no snippet and skip this block.
        	String[] snippets = marker.getSnippet().split("#");
            snippetUi.setText(snippets[1]);  
            snippetTime.setText(snippets[0]);
        }  
        
    }

	@Override
	public void onBackPressed() {
		// While a track overlay exists, back clears the map and drops the overlay. Only the next
		// back press asks to exit.
		if(stackOverlay != null){
			stackOverlay.remove();
			aMap.clear();
			stackOverlay = null;
		}else{
			exit();
		}
	}

	/**
	 * 定位更新回调，保存当前城市并取消定位监听
	 * @param aLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Dismissed on every fix. It is the same dialog the radar button shows.
		mDialog.dismiss();
		if (aLocation !=null){
			mLocation = aLocation;
			// The city of the fix is stored in preferences for other screens to read.
			String currCity=aLocation.getCity();//保存当前的城市
			SharedPreferencesUtil.getInstance(MainActivity.this).saveCurrCity(currCity);
			String desc = "";
			if(mLocation !=null){
				 Bundle locBundle = mLocation.getExtras();
				 if (locBundle != null){
					 desc = locBundle.getString("desc");
					 } 
			}
			String date = getSystemTime();
			LocationResponseBean bean = new LocationResponseBean();
			bean.setGpstime(date);
			bean.setDesc(desc);
			// Updates are removed after the first non-null fix, so location is fetched once per
			// enableMyLocation call.
			disableMyLocation();
		}
	}
	
	/**
	 * 
	 * @Title: enableMyLocation
	 * @Description: 通过sdk进行网络定位，请求成功时会执行onLocationChanged（）方法
	 * @return
	 */
	public boolean enableMyLocation() {  
	    boolean result = false;  
	    // Uses the "lbs" provider with a 2000 ms interval and 10 m minimum distance. When the
	    // provider is disabled it requests nothing and returns false.
	    if (mAMapLocationManager.isProviderEnabled("lbs")) {  
	    	mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);  
	    	result = true;  
	    } 
	    return result;  
	}  
	 /** 
     * 删除定位监听 
     */  
    public void disableMyLocation(){  
    	//清除不需要的监听器
    	mAMapLocationManager.removeUpdates(this);  
    }  
	
	/**
     * 返回键事件
     */
    private void exit(){
    	// Builds the message view passed to PromptDialog, which calls onClickListener when it is
    	// confirmed.
    	TextView view = new TextView(this);
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setPadding(20, 20, 0, 20);
		view.setText("确定退出系统?");
    	PromptDialog.show(this, null, onClickListener, view);
    	
    }
    
    /**
     * Exits through SystemUtils and then stores the logged-out flag.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			SystemUtils.exitSystem(MainActivity.this);
			SharedPreferencesUtil.getInstance(MainActivity.this).saveIsLogin(false);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so the two calls stay paired.
		MobclickAgent.onPageStart("Main_Page");
		//友盟统计
		MobclickAgent.onResume(this);
		// Forwarded so the map view resumes rendering with the activity.
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("Main_Page");
		//友盟统计
		MobclickAgent.onPause(this);
    }

	  /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle that onCreate passes back to it.
        mapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Releases the map, tears down the location manager, deletes the cached traffic file,
        // resets the stored map type to Normal and unregisters the receiver registered in init.
        super.onDestroy();
        mapView.onDestroy();
        if(mAMapLocationManager !=null){
        	//销毁某个监听器
        	mAMapLocationManager.removeUpdates(this);
        	//销毁所有监听器
        	mAMapLocationManager.destory();
        	mAMapLocationManager = null;
        }
        //删除路况信息
        File file = new File(Util.getSDPath(MainActivity.this)+"/traffic_info.xml");
    	// The same path that GetDateRunnble writes to, so each session downloads a fresh file.
    	Util.deleteFile(file);
        //重置地图类型标志
    	SharedPreferencesUtil.getInstance(MainActivity.this).saveMapType("Normal");
    	//注销地图类型的广播
    	unregisterReceiver(showMayTypeBroad);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 505 comes from the date picker and 506 from the time-node picker. data must be non-null
		// for these codes.
		if(resultCode == 505){
			select_date = data.getStringExtra("select_date");
			tvSelectDate.setText(select_date);
			mChooseDateLL.setVisibility(View.VISIBLE);
			addTrackTimeNodeCmd();
		}
		if(resultCode == 506){
			Serializable obj = data.getSerializableExtra("select_timenode");
			if(obj != null){
				TrackTimeNodeResponseBean.TimeNode select_timenode = (TrackTimeNodeResponseBean.TimeNode)obj;
				// For date D and a node from S to E, this requests "D S" to "D E".
				addTrackinfoCmd(select_date+" "+select_timenode.getStartTime(),select_date+" "+select_timenode.getEndTime());
				tvSelectNode.setText(select_timenode.getStartTime()+"-->"+select_timenode.getEndTime());
				mChooseTimeLL.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Required by the push alias callback. The result is not used.
	 */
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
	}
	private ImageButton mAmapZoomInIB;
	private ImageButton mAmapZoomOutIB;
	/**
	 * 地图缩放按钮等的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles only the zoom, radar, date-bar and time-bar ids. Any other view does nothing.
		switch (v.getId()) {
		case R.id.amap_zoomin_ib://地图放大
			MobclickAgent.onEvent(this,"Zoomin_Map_Click");
			changeCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.amap_zoomout_ib://地图缩小
			MobclickAgent.onEvent(this,"Zoomout_Map_Click");
			changeCamera(CameraUpdateFactory.zoomOut());
			break;
		case R.id.show_traffic_radar_ib://实时路况雷达
			MobclickAgent.onEvent(this,"Traffic_Radar_Click");
			// The progress view is set after show(), once the dialog window exists. GetDateHandler
			// dismisses it.
			mDialog.show();
			mDialog.getWindow().setContentView(view);
			showTrafficRadar();
			break;
		case R.id.select_date_ll://选择轨迹时间
			MobclickAgent.onEvent(this,"Track_Date_Click");
			toSelectDatePage();
			break;
		case R.id.select_time_ll://选择轨迹回放时间段
			MobclickAgent.onEvent(this,"Track_Time_Click");
			toTimeNodePage();
			break;
		}
	}
	/**
	 * 显示实时路况雷达图，进行网络请求操作，将其加载到文件空间
	 * 若失败，则去掉dialog，并给出Toast进行提示
	 */
	private void showTrafficRadar() {
		// The download runs off the main thread, and its result returns through GetDateHandler.
		new Thread(new GetDateRunnble()).start();
	}
	//获取地图类型
	private void getMapType(){
		// Only normal and satellite are written to preferences. Any other map type leaves the
		// stored value unchanged.
		if(aMap.getMapType() == AMap.MAP_TYPE_NORMAL){
			//普通地图
			SharedPreferencesUtil.getInstance(MainActivity.this).saveMapType("Normal");
		}else if(aMap.getMapType() == AMap.MAP_TYPE_SATELLITE){
			//卫星地图
			SharedPreferencesUtil.getInstance(MainActivity.this).saveMapType("Satellite");
		}
	}
	//改变缩放级别
	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}
	/**
	 * 广播接受者，主要接收地图切换
	 *
	 */
	private class ShowMayTypeBroadCastRecive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is saved to preferences before it is compared, so even unrecognised values
			// are stored.
			String type = intent.getStringExtra("type");
			//保存地图信息，判别是什么模式
			SharedPreferencesUtil.getInstance(MainActivity.this).saveMapType(type);
			// Normal and satellite both use a tilt change of -180. Any other value switches to the
			// normal map and uses +180.
			if(type.equals(getString(R.string.normal))){
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				//控制地图倾斜
				CameraUpdate update = CameraUpdateFactory.changeTilt(-180);
				aMap.animateCamera(update);
			}else if(type.equals(getString(R.string.satellite))){
				//控制地图倾斜
				CameraUpdate update = CameraUpdateFactory.changeTilt(-180);
				aMap.animateCamera(update);
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}else{
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				//控制地图倾斜
				CameraUpdate update = CameraUpdateFactory.changeTilt(180);
				aMap.animateCamera(update);
			}
		}
	}
	
	private ShowMayTypeBroadCastRecive showMayTypeBroad;
	
	private class GetDateRunnble implements Runnable{

		@Override
		public void run() {
			// Configures the traffic library before each download, on the worker thread.
			TrafficUtil.initTrafficOtion("your_traffic_account", "your_traffic_key");
			// Writes to traffic_info.xml under the app's SD path, which is the file onDestroy
			// deletes, and returns a status code.
			int code = TrafficUtil.downHotData(Util.getSDPath(MainActivity.this)+"/traffic_info.xml", "110000");
			Message msg = new Message();
			msg.what = GET_TRAFFIC_INFO;
			// The code is boxed to an Integer so GetDateHandler can unbox it from obj.
			msg.obj = code;
			GetDateHandler.sendMessage(msg);
		}

	}
	
	/**
	 * Created on the main thread, so it can dismiss the dialog and open windows that the worker
	 * thread cannot.
	 */
	Handler GetDateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_TRAFFIC_INFO:
				//路况数据请求结束
				mDialog.dismiss();
				int code = (Integer)msg.obj;
				// Code 1 opens the radar window and -1 shows a timeout toast. Any other code only
				// closes the dialog.
				if(code == 1){
					trafficRadarWindow = new TrafficRadarWindow(MainActivity.this);
				}else if(code == -1){
					Toast.makeText(MainActivity.this, R.string.service_field_outtime, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		Log.i(TAG, cameraPosition.zoom+"");
		// Exact float equality with the map's limits disables the matching zoom button at the
		// maximum or minimum level, and re-enables it anywhere in between.
		if(cameraPosition.zoom == aMap.getMaxZoomLevel()){
			mAmapZoomInIB.setClickable(false);
			mAmapZoomInIB.setBackgroundResource(R.drawable.ic_zoomin_on_use);
		}else{
			mAmapZoomInIB.setClickable(true);
			mAmapZoomInIB.setBackgroundResource(R.drawable.selector_amap_zoomin);
		}
		if(cameraPosition.zoom == aMap.getMinZoomLevel()){
			mAmapZoomOutIB.setBackgroundResource(R.drawable.ic_zoomout_on_use);
			mAmapZoomOutIB.setClickable(false);
		}else{
			mAmapZoomOutIB.setClickable(true);
			mAmapZoomOutIB.setBackgroundResource(R.drawable.selector_amap_zoomout);
		}
	}

	/**
	 * Used as the log tag when onCameraChangeFinish logs the zoom level.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Required by the location listener interface. Only the AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}
}
