/*
 * Lets a user register a vehicle for violation lookup and then shows that vehicle's violations,
 * working on a layout that has already been inflated. The constructor looks up the views. When the
 * stored login state is not "0", it skips the entry form, shows the results panel and queues a
 * query at once. Each request goes to the shared Controller as a Command that carries this class's
 * Handler. handleMessage routes each reply by its message code: a successful registration starts a
 * query, a query fills in the totals and the list, and a user-info reply opens an external pay app
 * through a custom URI. mBasicList is shared by the picker dialog and its click listener, so a
 * selection is read from whichever list was stored last.
 */
package com.sydedex.yg.chexingtong.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.adapter.QueryViolatioinAdapter;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.ReguestViolationRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.response.QueryViolationResponseBean;
import com.sydedex.yg.chexingtong.net.response.UserInfoResponseBean;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.Util;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;
import com.sydedex.yg.chexingtong.widget.DownloadDialog;
import com.sydedex.yg.chexingtong.widget.Downloader;
import com.sydedex.yg.chexingtong.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ViolationView implements View.OnClickListener{
    
	private LinearLayout mLayout;
	private Context mContext;
	private LinearLayout mQueryViolationLL;  //查询违章界面
	private LinearLayout mResultViolationLL; //查询违章结果界面
	private RelativeLayout mCarColorRL;      //选择车牌颜色
	private TextView mCarColorTV;
	private LinearLayout mCarCityLL;         //选择车牌城市
	private TextView mCarCityTV;
	private EditText mCarNumberET;           //车牌输入框
	private EditText mCarFrameNumberET; 	 //车架输入框
	private EditText mCarMachineNumberET;    //发动机输入框
	private Button   mViolationBtn;          //违章查询按钮
	private TextView  mViolationTimesTV;      //违章次数
	private TextView mViolationScoreTV;      //总分
	private TextView mViolationJinETV; 		 //总金额
	private ListView mViolationResultLV;    //违章查询结果
	private Button   mReplaceViolationBtn;   //代缴违章按钮
	
	private SharedPreferencesUtil mUtil;
	/**
	 * Holds the latest query reply. Every QUERY_VIOLATION reply overwrites it, failures included,
	 * and the pay button checks it before going on.
	 */
	private QueryViolationResponseBean mViolationResponseBean;
	/**
	 * One request bean is reused across submits. Each submit overwrites every field before
	 * sending.
	 */
	private ReguestViolationRequestBean mBean;
	/**
	 * Holds the list shown in the open picker dialog. It is the colour list or the province list,
	 * whichever button was tapped last.
	 */
	private List<BasicItemList> mBasicList;
	/**
	 * Starts as "G", the id of the first colour entry, so a user who never opens the colour picker
	 * still sends a colour.
	 */
	private String mColorId="G";
	/**
	 * The progress layout is inflated once and reused as the loading dialog's content for both the
	 * registration and the query requests.
	 */
	private View mDialogView;
	
	public ViolationView(LinearLayout layout, Context context) {
		mLayout = layout;
		mContext = context;
		init();
	}

	private void init() {
		mQueryViolationLL = (LinearLayout)mLayout.findViewById(R.id.query_violation);
		mResultViolationLL = (LinearLayout)mLayout.findViewById(R.id.result_violation);
		mCarColorRL = (RelativeLayout)mLayout.findViewById(R.id.car_color_rl);
		mCarColorTV = (TextView)mLayout.findViewById(R.id.car_color_tv);
		mCarCityLL = (LinearLayout)mLayout.findViewById(R.id.car_city_ll);
		mCarCityTV = (TextView)mLayout.findViewById(R.id.car_city_tv);
		mCarNumberET = (EditText)mLayout.findViewById(R.id.car_number_et);
		mCarFrameNumberET = (EditText)mLayout.findViewById(R.id.car_frame_number_et);
		mCarMachineNumberET = (EditText)mLayout.findViewById(R.id.car_machine_number_et);
		mViolationBtn = (Button)mLayout.findViewById(R.id.violation_reguest_btn);
		mViolationTimesTV = (TextView)mLayout.findViewById(R.id.violation_times_id);
		mViolationScoreTV = (TextView)mLayout.findViewById(R.id.violation_score_tv);
		mViolationJinETV = (TextView)mLayout.findViewById(R.id.violation_jine_id);
		mViolationResultLV = (ListView)mLayout.findViewById(R.id.violation_result_lv);
		mReplaceViolationBtn = (Button)mLayout.findViewById(R.id.replace_violation_btn);
		// The loading dialog field is declared further down. It is created here, before any
		// request can be sent, because every reply branch in the handler dismisses it.
		_dialog = new CustomAlertDialog(mContext);
		mDialogView = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);
		_dialog.setTitle("");
		mCarColorRL.setOnClickListener(this);
		mCarCityLL.setOnClickListener(this);
		mViolationBtn.setOnClickListener(this);
		mReplaceViolationBtn.setOnClickListener(this);
		mBean = new ReguestViolationRequestBean();
		mUtil = SharedPreferencesUtil.getInstance(mContext);
		// Any stored login state other than "0" shows the results panel and queries at once. Only
		// "0" leaves the entry form visible.
		if(!mUtil.readLoginState().equals("0")){
			mQueryViolationLL.setVisibility(View.GONE);
			mResultViolationLL.setVisibility(View.VISIBLE);
			queryViolation();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_color_rl:
			List<BasicItemList>baseItems=new ArrayList<BasicItemList>();
			BasicItemList item=new BasicItemList();
			// These ids are the colour codes later sent as vehicleColor and compared in
			// replaceViolation.
			item.setId("G");
			item.setName("蓝牌车");
			BasicItemList item2=new BasicItemList();
			item2.setId("R");
			item2.setName("黄牌车");
			BasicItemList item3=new BasicItemList();
			item3.setId("B");
			item3.setName("黑牌车");
			baseItems.add(item);
			baseItems.add(item2);
			baseItems.add(item3);
			mBasicList=baseItems;
			showBaseInfoDialog("color");
			break;
			
		case R.id.car_city_ll:
			// Loads the province list from Util. The province picked here becomes the prefix of
			// the plate number.
			mBasicList=Util.fillProvinceData();
			showBaseInfoDialog("province");
			break;
			
		case R.id.violation_reguest_btn:
			mBean.setUserId(mUtil.readUserId());
			mBean.setVehicleColor(mColorId);
			// The plate is the province label's text plus the typed number. For example, a label
			// "X" and typed "AB1234" send "XAB1234".
			mBean.setVehicleNo(mCarCityTV.getText().toString()+mCarNumberET.getText().toString());
			mBean.setEnginNo(mCarMachineNumberET.getText().toString());
			mBean.setRackNo(mCarFrameNumberET.getText().toString());
			// Owner name and mobile number are always sent empty from this screen.
			mBean.setOwnerName("");
			mBean.setMobileNo("");
			reguestViolation(mBean);
			break;
			
		case R.id.replace_violation_btn:
			// The pay flow needs the package "com.carnetworking.app" to be installed. Without it,
			// the user is offered a download instead.
			if(Util.isAppInstall(mContext,"com.carnetworking.app")){
				// The pay flow continues only when the last query returned at least one violation
				// record. A failed query leaves no list, which counts as none.
				if(mViolationResponseBean!=null && mViolationResponseBean.getBeans()!=null && mViolationResponseBean.getBeans().size()!=0){
					addGetUserInfoComm();
				}else{
					Toast.makeText(mContext, "该车没有违章信息", Toast.LENGTH_LONG).show();
				}
				
			}else{
				showIsDownloadAppDialog();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a white, padded text prompt. Confirming it goes through onClickListener, which opens
	 * the download dialog.
	 */
	private void showIsDownloadAppDialog(){
		TextView view = new TextView(mContext);
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setPadding(20, 20, 0, 20);
		view.setText("您没有安装政捷App，确定下载安装吗?");
		PromptDialog.show(mContext, null, onClickListener, view);
	  }
	/**
     * 确定下载
     */
	DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialogInterface.dismiss();
            showDownloadDialog();
		}
	};
	/**
	 * The download starts before the dialog is shown. Progress reaches the dialog through the
	 * handler it hands to the Downloader.
	 */
	private void showDownloadDialog() {
	  DownloadDialog.Builder builder=new DownloadDialog.Builder(mContext);
	  DownloadDialog downloadDialog=builder.createDownloadingDialog();
      downloadDialog.setBuilder(builder);
      final Downloader downloader = new Downloader(downloadDialog.getHandler());
 	  downloader.downloadFile(DownloadDialog.url);
      downloadDialog.setDownProgress(builder,0);
      builder.setTitle("下载中");
      // Cancel both dismisses the dialog and calls finish on the downloader, which is captured as
      // final for this listener.
      builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			downloader.finish();
		}
	   });
      downloadDialog.show();
	}
	
	//add  Getuser_info command
	private void addGetUserInfoComm() {
		Command comm = new Command(Constant.GET_USER_INFO,handler);
		Controller.getInstance().addCommand(comm);
	}

	//代缴违章
	private void replaceViolation(UserInfoResponseBean userInfoBean){
		String vehicleType="";
		String vehicleColor=userInfoBean.getVehicleColor();
		if(vehicleColor.equals("G")){
			vehicleType="02";
		}else if(vehicleColor.equals("R")){
			vehicleType="01";
		}else if(vehicleColor.equals("B")){
			vehicleType="06";
		}
		Uri uri = Uri.parse("openweizhangpay://com.carnetworking.app");
		// The intent has no action, so only its data URI decides which activity receives it.
		Intent invokeIntent = new Intent(null, uri);
		invokeIntent.putExtra("action_from", "gaode");
		invokeIntent.putExtra("vehicleColor", userInfoBean.getVehicleColor());
		invokeIntent.putExtra("vehicleNo", userInfoBean.getVehicleNo());
		invokeIntent.putExtra("vehicleType", vehicleType);
		invokeIntent.putExtra("rackNo", userInfoBean.getRackNo());
		invokeIntent.putExtra("enginNo",userInfoBean.getEnginNo());
		invokeIntent.putExtra("account","");
		mContext.startActivity(invokeIntent);
	}
	// 注册车辆请求
	private void reguestViolation(ReguestViolationRequestBean bean) {
		// Checks run in order and stop at the first failure, which shows a toast and queues
		// nothing. The plate length counts only the typed part, so "AB123" (5 characters) fails
		// even though the province prefix would make the full plate longer.
		if(mCarNumberET.getText().toString().equals("")){
			Toast.makeText(mContext, "车牌号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(mCarNumberET.getText().toString().length()<6){
			Toast.makeText(mContext, "您输入的车牌少于6位！", Toast.LENGTH_SHORT).show();
		}else if(bean.getEnginNo().equals("")){
			Toast.makeText(mContext, "发动机号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(bean.getEnginNo().length()<6){
			Toast.makeText(mContext, "您输入的发动机号少于6位！", Toast.LENGTH_SHORT).show();
		}else if(bean.getRackNo().equals("")){
			Toast.makeText(mContext, "车架号不能为空！", Toast.LENGTH_SHORT).show();
		}else if(bean.getRackNo().length()<6){
			Toast.makeText(mContext, "您输入的车架号少于6位！", Toast.LENGTH_SHORT).show();
		}else{
			// The loading dialog is shown first and its content set after, using the shared
			// progress view.
			_dialog.show();
			_dialog.setContentView(mDialogView);
			Command modifyCmd = new Command(Constant.REGUEST_VIOLATION,handler);
			modifyCmd._param = bean;
			Controller.getInstance().addCommand(modifyCmd);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object.
	 * Controller replies are therefore handled on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.REGUEST_VIOLATION) {
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				CommonResponseBean commonResponseBean = (CommonResponseBean) cmd._resData;
				// A status of 200 means success and 500 means failure. Any other status is ignored
				// after the dialog is dismissed.
				switch (cmd._isSuccess) {
				case 200:
						Toast.makeText(mContext, "注册成功！", Toast.LENGTH_LONG).show();
						mQueryViolationLL.setVisibility(View.GONE);
						mResultViolationLL.setVisibility(View.VISIBLE);
						// A successful registration switches straight to the results panel and
						// runs a query with the stored user id.
						queryViolation();
						break;
				case 500:
						if(commonResponseBean == null){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.getDataError), 
									Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(mContext, commonResponseBean.getMsg(), Toast.LENGTH_LONG).show();
							}
						break;
					default:
						break;
				}
			}else if(msg.what==Constant.QUERY_VIOLATION){
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				// The reply is stored before the status is checked, so a failed query replaces the
				// earlier result the pay button relies on.
				mViolationResponseBean = (QueryViolationResponseBean)cmd._resData;
				switch (cmd._isSuccess) {
				case 200:
						 Toast.makeText(mContext, mViolationResponseBean.getMsg(), Toast.LENGTH_LONG).show();
						 initViolationView(mViolationResponseBean);
					break;
				case 500:
						 if(mViolationResponseBean == null){
							 Toast.makeText(mContext, mContext.getResources().getString(R.string.getDataError), 
								Toast.LENGTH_LONG).show();
						 }else{
							 Toast.makeText(mContext, mViolationResponseBean.getMsg(), Toast.LENGTH_LONG).show();
						 }
					 break;
				default:
					 break;
				}
			}else if (msg.what==Constant.GET_USER_INFO) {
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				UserInfoResponseBean  userInfoBean = (UserInfoResponseBean) cmd._resData;
				switch (cmd._isSuccess) {
				case 200:
					// A 200 reply without a bean does nothing, so the pay app is not opened.
					if (userInfoBean != null) {
						replaceViolation(userInfoBean);
					}
					break;

				case 500:
					if(userInfoBean == null){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.getDataError), 
								Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, userInfoBean.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	//初始化违章查询
	private void initViolationView(QueryViolationResponseBean commonResponseBean){
		// Each total is overwritten only when the reply has a non-empty value, so a blank field
		// keeps what was shown before. The fee gets the currency suffix, so "200" becomes "200元".
		// The list is replaced only when the reply carries beans.
		if(commonResponseBean!=null){
			if(!TextUtils.isEmpty(commonResponseBean.getTotalTimes())){
				mViolationTimesTV.setText(commonResponseBean.getTotalTimes());
			}
			
			if(!TextUtils.isEmpty(commonResponseBean.getTotalPoints())){
				mViolationScoreTV.setText(commonResponseBean.getTotalPoints());
			}
			
			if(!TextUtils.isEmpty(commonResponseBean.getTotalFee())){
				mViolationJinETV.setText(commonResponseBean.getTotalFee()+"元");
			}
			if(commonResponseBean.getBeans()!=null){
				QueryViolatioinAdapter adapter=new QueryViolatioinAdapter(mContext,commonResponseBean.getBeans());
				mViolationResultLV.setAdapter(adapter);
			}
		}
	}
	//统计页面访问
	private void qEndPage(){
		// Every call to queryViolation reports the end of the "Violation_Request" page to the
		// analytics agent.
		MobclickAgent.onPageEnd("Violation_Request");
	}
	//违章查询
	private void queryViolation() {
		qEndPage();
		_dialog.show();
		_dialog.setContentView(mDialogView);
		Command modifyCmd = new Command(Constant.QUERY_VIOLATION,handler);
		// The query sends only the stored user id and needs no plate data.
		modifyCmd._param=mUtil.readUserId();
		Controller.getInstance().addCommand(modifyCmd);
	}
	protected CustomAlertDialog _dialog = null;
	//选择颜色和省份对话框
	protected void showBaseInfoDialog(final String type) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final Window window = dialog.getWindow();
		// The window content is set after show(), so it replaces the default AlertDialog layout.
		window.setContentView(R.layout.base_info_layout);
		TextView titleTV = (TextView) window
				.findViewById(R.id.base_info_title_tv);
		if (type.equals("color")) {
			titleTV.setText("选择车牌颜色");
		} else {
			titleTV.setText("省份选择");
		}
		ListView baseInfoLV = (ListView) window.findViewById(R.id.base_info_lv);
		BaseInfoAdapter baseInfoAdapter = new BaseInfoAdapter(mContext, mBasicList);
		baseInfoLV.setAdapter(baseInfoAdapter);
		baseInfoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View v, int position, long id) {
				// The listener reads mBasicList when the item is clicked and indexes it by the
				// clicked row position.
				if (type.equals("color")) {
					mCarColorTV.setText(mBasicList.get(position)
							.getName());
					// Only a colour selection stores an id, which the next submit sends. A
					// province selection only changes the label that becomes the plate prefix.
					mColorId=mBasicList.get(position).getId();
				} else {
					mCarCityTV.setText(mBasicList.get(position)
							.getName());
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows each BasicItemList by name in the picker dialog's list.
	 */
	public class BaseInfoAdapter extends BaseAdapter {

		private Context context;
		private List<BasicItemList> baseItems;

		public BaseInfoAdapter(Context context,
				List<BasicItemList> baseItems) {
			this.context = context;
			this.baseItems = baseItems;
		}

		@Override
		public int getCount() {
			return baseItems.size();
		}

		@Override
		public Object getItem(int position) {
			return baseItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		/**
		 * Replaces the backing list and tells the ListView to redraw.
		 */
		public void setData(List<BasicItemList> baseItems) {
			this.baseItems = baseItems;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView.
			View view = LayoutInflater.from(context).inflate(
					R.layout.base_info_item, null);
			TextView nameTV = (TextView) view.findViewById(R.id.base_info_name);
			nameTV.setText(baseItems.get(position).getName());
			return view;
		}

	}
}
