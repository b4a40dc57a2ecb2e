/*
 * Shows the signed-in user's profile and vehicle details and lets the user edit and save them.
 * onCreate shows a progress dialog and queues a GET_USER_INFO command on Controller. The reply
 * reaches handler, which fills the read-only labels through setContentOnView. The first tap on the
 * edit button swaps several labels for editable fields. The second tap validates the plate, engine
 * and frame numbers and sends REGUEST_VIOLATION; only a 200 reply to that leads on to
 * UPDATE_USER_INFO, built by getContentFromView. mEditOrCompleteCode holds the view or edit mode,
 * _dialog is the one progress dialog all requests share, and mBasicList is shared between the two
 * list pickers and showBaseInfoDialog.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.activity.main.BasicItemList;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.ReguestViolationRequestBean;
import com.sydedex.yg.chexingtong.net.request.UpdateUserInfoRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.response.UserInfoResponseBean;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.Util;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;
import com.sydedex.yg.chexingtong.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalCenterActivity extends Activity implements View.OnClickListener{
	private final static String TAG=PersonalCenterActivity.class.getSimpleName();
	private SharedPreferencesUtil mSpUtil;
	
	/**
	 * 1 is view mode and 2 is edit mode. onClick only moves it from 1 to 2 and nothing sets it
	 * back. onBackPressed reads it to choose between closing at once and asking to discard edits.
	 */
	private int mEditOrCompleteCode=1;
	
	/**
	 * The same progress dialog is reused for every request. It is shown in onCreate and again in
	 * reguestViolation, then dismissed by the handler branches, by getContentFromView on invalid
	 * input, and in onPause.
	 */
	protected CustomAlertDialog _dialog = null; //初始化dialog
	private TextView mLoginNameTV;
	private TextView mImeiTV;
	private TextView mTelephoneTV;
	private TextView mTremNumberTV;
	private TextView mEmailTV;
	private TextView mBirthdayTV;
	private TextView mReserveTV;
	private TextView mCarColorTV;
	private TextView mSexTV;
	private TextView mCarFrameNumTV;
	private TextView mMachineNumTV;
	private LinearLayout mCarColorLL;
	private RelativeLayout mChooseBirthdayRL;
	private RelativeLayout mChooseSexRL;
	private ImageButton mBackIB;
	private ImageButton mEditIB;

	private LinearLayout mTremCityLL;
	private EditText mTermNumET;
	private EditText mEmailET;
	private EditText mReserveET;
	private EditText mCarFrameNumberET;
	private EditText mMachineNumET;
	private TextView mCarColorTV1;
	private TextView mCityTV;
	
	private View mTremSplitLine;
	private View mEmailSplitLine;
	private View mFrameLine;
	private View mMachineLine;
	private WheelMain wheelMain;
	private UserInfoResponseBean mUserInfoBean;
	/**
	 * Parses the birthday label in chooseBirthday, using the same pattern that JudgeDate.isDate is
	 * given there.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the rows of whichever picker is open. chooseCarColor or the province click replaces it
	 * just before showBaseInfoDialog, and the item click reads it by position, so it must stay
	 * unchanged while that dialog is open.
	 */
	private List<BasicItemList> mBasicList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_center);
	    mSpUtil=SharedPreferencesUtil.getInstance(this);
        _dialog = new CustomAlertDialog(this);
		View dialogView=LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		_dialog.setTitle("");
		// The dialog is shown before its window content is replaced, because the window's view can
		// only be swapped once the dialog has been shown.
		_dialog.show();
		_dialog.getWindow().setContentView(dialogView);
        // Starts the profile fetch. The result is delivered to handler, which dismisses the dialog
        // shown above.
        addGetUserInfoComm();
		init();
	}

	private void init() {
		mLoginNameTV = (TextView) this.findViewById(R.id.login_name_tv);
		mImeiTV = (TextView) this.findViewById(R.id.imei_tv);
		mTelephoneTV = (TextView) this.findViewById(R.id.telephone_tv);
		
		mTremNumberTV = (TextView) this.findViewById(R.id.tremNumber_tv);
		mSexTV = (TextView) this.findViewById(R.id.sex_man_tv);
		mEmailTV = (TextView) this.findViewById(R.id.email_tv);
		mBirthdayTV = (TextView) this.findViewById(R.id.brithday_tv);
		mReserveTV = (TextView) this.findViewById(R.id.reserve_tv);
		mCarColorTV = (TextView) this.findViewById(R.id.car_color_tv);
		mCarFrameNumTV = (TextView) this.findViewById(R.id.car_frame_number_tv);
		mMachineNumTV = (TextView) this.findViewById(R.id.machine_number_tv);
		mCarColorTV1 = (TextView) this.findViewById(R.id.car_color_tv1);
		
		
		mEmailET = (EditText)this.findViewById(R.id.email_et);
		mReserveET = (EditText)this.findViewById(R.id.reserve_et);
		mTermNumET = (EditText)this.findViewById(R.id.tremNumber_et);
		mCarFrameNumberET = (EditText) this.findViewById(R.id.car_frame_number_et);
		mMachineNumET = (EditText) this.findViewById(R.id.machine_number_et);
		
		mTremSplitLine = this.findViewById(R.id.tremNum_split_line);
		mEmailSplitLine = this.findViewById(R.id.email_split_line);
		mFrameLine = this.findViewById(R.id.car_frame_num_line);
		mMachineLine = this.findViewById(R.id.machine_num_line);
		mChooseSexRL = (RelativeLayout) this.findViewById(R.id.choose_sex_rl);
		mChooseBirthdayRL = (RelativeLayout) this.findViewById(R.id.choose_birthday_rl);
		mCityTV = (TextView) this.findViewById(R.id.car_city_tv);


		mTremCityLL = (LinearLayout)this.findViewById(R.id.tremNumberll);
		mCarColorLL = (LinearLayout) this.findViewById(R.id.car_color_ll);
		mBackIB = (ImageButton) this.findViewById(R.id.back_ib);
		mEditIB = (ImageButton) this.findViewById(R.id.edit_ib);
		
		
		mBackIB.setOnClickListener(this);
		mEditIB.setOnClickListener(this);
		mChooseSexRL.setOnClickListener(this);
		mChooseBirthdayRL.setOnClickListener(this);
		mCarColorLL.setOnClickListener(this);
		// setOnClickListener makes a view clickable. That is why these three pickers are switched
		// off only after their listeners are set; otherwise they would stay clickable in view
		// mode. The edit tap switches them on again.
		mChooseSexRL.setClickable(false);
		mChooseBirthdayRL.setClickable(false);
		mCarColorLL.setClickable(false);
		mTremCityLL.setOnClickListener(this);
		// Email input is limited by the filters that the application object builds for this field.
		mEmailET.setFilters(MyApplication.getInstance().getInputFilter(mEmailET));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			onBackPressed();
			break;
		case R.id.edit_ib:
			// First tap: enter edit mode. The button turns into a confirm button, and each
			// editable value is copied from its label into its input.
			if (mEditOrCompleteCode==1) {
				mEditIB.setBackgroundResource(R.drawable.selector_complete_presonal);
				mEditOrCompleteCode=2;
				mEmailTV.setVisibility(View.GONE);
				mReserveTV.setVisibility(View.GONE);
				mTremNumberTV.setVisibility(View.GONE);
				mMachineNumTV.setVisibility(View.GONE);
				mCarFrameNumTV.setVisibility(View.GONE);
				mCarColorTV.setVisibility(View.GONE);

				mTremCityLL.setVisibility(View.VISIBLE);
				mEmailET.setVisibility(View.VISIBLE);
				mReserveET.setVisibility(View.VISIBLE);
				mCarFrameNumberET.setVisibility(View.VISIBLE);
				mMachineNumET.setVisibility(View.VISIBLE);
				mCarColorLL.setVisibility(View.VISIBLE);
				// The stored plate is split after its first character: that character goes to the
				// province label and the rest to the edit field. For example, "X1234567" becomes
				// "X" and "1234567". onClick joins them again on submit.
				String tremNum = mTremNumberTV.getText().toString();
				if(!TextUtils.isEmpty(tremNum)){
					mCityTV.setText(tremNum.substring(0, 1));
					mTermNumET.setText(tremNum.substring(1, tremNum.length()));
				}
				mEmailET.setText(mEmailTV.getText().toString());
				mReserveET.setText(mReserveTV.getText().toString());
				mCarFrameNumberET.setText(mCarFrameNumTV.getText().toString());
				mMachineNumET.setText(mMachineNumTV.getText().toString());
				mChooseSexRL.setClickable(true);
				mChooseBirthdayRL.setClickable(true);
				mCarColorLL.setClickable(true);
			}else{
				// Second tap: submit. Plate, frame, engine and color go in the vehicle request;
				// the personal fields follow only after that request succeeds.
				MobclickAgent.onEvent(this, "Affirm_Modify_Personal_Click");
				ReguestViolationRequestBean bean = new ReguestViolationRequestBean();
				bean.setUserId(mSpUtil.readUserId());

				bean.setVehicleNo(mCityTV.getText().toString()+mTermNumET.getText().toString());
				bean.setRackNo(mCarFrameNumberET.getText().toString());
				bean.setEnginNo(mMachineNumET.getText().toString());
				// The blue-plate label is sent as "G", the yellow-plate label as "R", and any
				// other label as "B". These are the ids used in chooseCarColor and read back in
				// setContentOnView.
				if (mCarColorTV1.getText().toString().equals("蓝牌车")) {
					bean.setVehicleColor("G");
				}else if (mCarColorTV1.getText().toString().equals("黄牌车")) {
					bean.setVehicleColor("R");
				}else{
					bean.setVehicleColor("B");
				}
				reguestViolation(bean);
			}
			break;
		case R.id.tremNumberll:
			// Loads the province rows into the shared list before the picker opens, since the
			// picker reads mBasicList.
			mBasicList=Util.fillProvinceData();
			showBaseInfoDialog("province");
			break;
		case R.id.car_color_ll:
			chooseCarColor();
			break;
		case R.id.choose_sex_rl:
			chooseSex();
			break;
		case R.id.choose_birthday_rl:
			chooseBirthday();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mEditOrCompleteCode==1) {
			finish();
		}else{
			giveUpEdit();
		}
	}
	
	
	private void giveUpEdit(){
		TextView textView=new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setPadding(20, 20, 0, 20);
		textView.setText("您确定放弃已编辑的数据吗?");
		// Confirming the prompt runs onClickListener and closes the screen. Nothing is saved,
		// because no request is sent until the edit button is pressed again.
		PromptDialog.show(this, null, onClickListener,textView);
	}
	
	DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};
	
	
	/**
	 * Three fixed plate colors. Their ids match the codes that onClick sends and that
	 * setContentOnView decodes.
	 */
	private void chooseCarColor(){
		List<BasicItemList> baseItems=new ArrayList<BasicItemList>();
		BasicItemList basicItemList1=new BasicItemList();
		basicItemList1.setId("G");
		basicItemList1.setName("蓝牌车");
		BasicItemList basicItemList2=new BasicItemList();
		basicItemList2.setId("R");
		basicItemList2.setName("黄牌车");
		BasicItemList basicItemList3=new BasicItemList();
		basicItemList3.setId("B");
		basicItemList3.setName("黑牌车");
		
		baseItems.add(basicItemList1);
		baseItems.add(basicItemList2);
		baseItems.add(basicItemList3);
		mBasicList=baseItems;
		showBaseInfoDialog("color");
	}

	
	private void chooseBirthday(){
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = mBirthdayTV.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the label is not a yyyy-MM-dd date, for example while still empty, the calendar keeps
		// the current date, so the wheel opens at today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reaches initDateTimePicker as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Whatever text wheelMain.getTime returns goes straight into the label,
						// and getContentFromView later sends it without parsing it.
						mBirthdayTV.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
	private void chooseSex(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		final String[] sexs={"男","女"};
		// "男" preselects row 0; any other text, including an empty label, preselects row 1.
		int index;
		if(mSexTV.getText().toString().equals("男")){
			index=0;
		}else{
			index=1;
		}
		//性别
		builder.setSingleChoiceItems(sexs, index, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing a row sets the label and closes the dialog at once, so the two buttons
				// below have nothing left to do.
				mSexTV.setText(sexs[which]);
			    dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 503 is handled; its "dialog_date" extra replaces the birthday when it
		// is present.
		if(resultCode==503){
			String date=data.getStringExtra("dialog_date");
			if(date!=null){
				mBirthdayTV.setText(date);
			}
		}
	}
	
	
	/**
	 * Routes replies by msg.what; each Command carries its status in _isSuccess and its reply in
	 * _resData. Only 200 and 500 are acted on. For a 500 with no reply bean, a generic error
	 * string is shown instead of the server message.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == Constant.GET_USER_INFO){
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				// The reply is cast before the status is checked, so a 500 may carry either a bean
				// with a message or null.
				mUserInfoBean = (UserInfoResponseBean) cmd._resData;
				switch (cmd._isSuccess){
				case 200:
					if(mUserInfoBean!=null){
						Log.i(TAG, mUserInfoBean.toString());
						setContentOnView();
					}
					break;
				case 500:
					if(mUserInfoBean==null){
						Toast.makeText(PersonalCenterActivity.this, getResources().getString(R.string.getDataError), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(PersonalCenterActivity.this, mUserInfoBean.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			else if(msg.what == Constant.UPDATE_USER_INFO){
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess){
				case 200:
					Toast.makeText(PersonalCenterActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
					// A successful save closes the screen, so the edited values are not shown
					// again here.
					finish();
					break;
				case 500:
					if(cmd._resData==null){
						Toast.makeText(PersonalCenterActivity.this, getResources().getString(R.string.getDataError), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(PersonalCenterActivity.this, ((CommonResponseBean) cmd._resData).getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				}
			}else if (msg.what==Constant.REGUEST_VIOLATION) {
				// Here the dialog is dismissed only in the 500 branch. On 200 it stays up while
				// updateUserInfo sends the second request, and the UPDATE_USER_INFO reply
				// dismisses it.
				Command cmd = (Command) msg.obj;
				CommonResponseBean commonResponseBean=(CommonResponseBean) cmd._resData;
				switch (cmd._isSuccess){
				case 200:
					updateUserInfo();
					break;
				case 500:
					_dialog.dismiss();
					if(commonResponseBean==null){
						Toast.makeText(PersonalCenterActivity.this, getResources().getString(R.string.getDataError), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(PersonalCenterActivity.this, commonResponseBean.getMsg(), Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		}
	};
	private void addGetUserInfoComm(){
		Command comm = new Command(Constant.GET_USER_INFO, handler);
		Controller.getInstance().addCommand(comm);
	}

	private void reguestViolation(ReguestViolationRequestBean bean){
		// Checks run in order, and the first failure shows its toast and stops. The edit field
		// alone must have at least 6 characters before the province prefix is counted. For
		// example, "12345" is rejected even though adding "X" makes 6.
		if (mTermNumET.getText().toString().equals("")) {
			Toast.makeText(this, "车牌号不能为空！", Toast.LENGTH_SHORT).show();
		}else if (mTermNumET.getText().toString().length()<6) {
			Toast.makeText(this, "您输入的车牌少于6位！", Toast.LENGTH_SHORT).show();
		}else if (bean.getVehicleNo().equals("")) {
			Toast.makeText(this, "车牌号不能为空！", Toast.LENGTH_SHORT).show();
		}else if (bean.getVehicleNo().length()<6) {
			Toast.makeText(this, "您输入的车牌少于6位！", Toast.LENGTH_SHORT).show();
		}else if (bean.getEnginNo().equals("")) {
			Toast.makeText(this, "发动机号不能为空！", Toast.LENGTH_SHORT).show();
		}else if (bean.getEnginNo().length()<6) {
			Toast.makeText(this, "您输入的发动机号少于6位！", Toast.LENGTH_SHORT).show();
		}else if (bean.getRackNo().equals("")) {
			Toast.makeText(this, "车架号不能为空！", Toast.LENGTH_SHORT).show();
		}else if (bean.getRackNo().length()<6) {
			Toast.makeText(this, "您输入的车架号少于6位！", Toast.LENGTH_SHORT).show();
		}else {
			// This dialog is dismissed when the vehicle step fails, when the update reply arrives,
			// or by getContentFromView() if it rejects the input.
			_dialog.show();
			Command modifyCmd = new Command(Constant.REGUEST_VIOLATION,handler );
			// The bean travels with the command as its parameter, and the handler receives the
			// outcome under the same REGUEST_VIOLATION code.
			modifyCmd._param=bean;
			Controller.getInstance().addCommand(modifyCmd);
		}
	}
	
	
	/**
	 * Copies the fetched profile into the view-mode labels; the edit fields are filled from these
	 * labels later. The backup phone label shows the bean's telephone value.
	 */
	private void setContentOnView(){
		mLoginNameTV.setText(mUserInfoBean.getUserName());
		mImeiTV.setText(mUserInfoBean.getImei());
		mTelephoneTV.setText(mUserInfoBean.getSim());
		
		mTremNumberTV.setText(mUserInfoBean.getVehicleNo());
		mEmailTV.setText(mUserInfoBean.getEmail());
		mBirthdayTV.setText(mUserInfoBean.getBirthday());
		mReserveTV.setText(mUserInfoBean.getTelephone());
		String sex=mUserInfoBean.getSex();
		
		String carColor=mUserInfoBean.getVehicleColor();
		// An empty or null color leaves both color labels as they were. Any value other than "G"
		// or "R" shows the black-plate label.
		if (!TextUtils.isEmpty(carColor)) {
			if (carColor.equals("G")) {
				mCarColorTV.setText("蓝牌车");
				mCarColorTV1.setText("蓝牌车");
			}else if (carColor.equals("R")) {
				mCarColorTV.setText("黄牌车");
				mCarColorTV1.setText("黄牌车");
			}else{
				mCarColorTV.setText("黑牌车");
				mCarColorTV1.setText("黑牌车");
			}
		}
		
		mCarFrameNumTV.setText(mUserInfoBean.getRackNo());
		mMachineNumTV.setText(mUserInfoBean.getEnginNo());
		
		// "1" maps to the first label and any other non-null value to the second. A null value
		// leaves the label unchanged. getContentFromView() writes "1" or "2" back.
		if (sex!=null) {
			if (mUserInfoBean.getSex().equals("1")) {
				mSexTV.setText("男");
			}else{
				mSexTV.setText("女");
			}
		}
	}
	
	/**
	 * A null bean means validation failed; getContentFromView has already dismissed the dialog and
	 * shown a toast, so no command is sent.
	 */
	private void updateUserInfo(){
		UpdateUserInfoRequestBean bean = getContentFromView();
		if(bean!=null){
			Command comm = new Command(Constant.UPDATE_USER_INFO, handler);
			comm._param = bean;
			Controller.getInstance().addCommand(comm);
		}
	}
	
	private UpdateUserInfoRequestBean getContentFromView(){
		UpdateUserInfoRequestBean bean = new UpdateUserInfoRequestBean();
		// The birthday label text is sent as it is, without any check.
		bean.setBirthday(mBirthdayTV.getText().toString());
		String email = mEmailET.getText().toString();
		// An empty email passes; anything else must satisfy Util.isEmail. The backup phone below
		// follows the same rule with Util.isCellphone.
		if(!email.equals("") && !Util.isEmail(email)){
			Toast.makeText(PersonalCenterActivity.this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
			_dialog.dismiss();
			return null;
		}
		String telephone = mReserveET.getText().toString();
		if(!telephone.equals("") && !Util.isCellphone(telephone)){
			Toast.makeText(PersonalCenterActivity.this, "备用手机号格式不正确", Toast.LENGTH_LONG).show();
			_dialog.dismiss();
			return null;
			
		}
		// Only the part after the province character is set as tremNumber. Frame, engine and color
		// were sent in the vehicle request and are not set on this bean.
		String termNum = mTermNumET.getText().toString();
		bean.setTremNumber(termNum);
		bean.setEmail(email);
		bean.setTelephone(telephone);
		// The male label is sent as "1" and anything else as "2", the same codes setContentOnView
		// maps back to labels.
		if(mSexTV.getText().equals("男")){
			bean.setSex("1");
		}else{
			bean.setSex("2");
		}
		return bean;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Personal_Center_Page");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		// Leaving the screen closes the progress dialog, including while a request is still
		// pending.
		_dialog.dismiss();
		super.onPause();
		MobclickAgent.onPageEnd("Personal_Center_Page");
		MobclickAgent.onPause(this);
	}
	
    /**
     * Opens a list picker over mBasicList. "color" writes the chosen name to the plate color
     * label; any other type writes it to the province label.
     */
    protected void showBaseInfoDialog(final String type) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		// As in onCreate, the dialog must be shown before its window content can be replaced with
		// the custom layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_info_layout);
		TextView titleTV = (TextView) window.findViewById(R.id.base_info_title_tv);
		if(type.equals("color")){
			titleTV.setText("选择车牌颜色");
		}else {
			titleTV.setText("省份选择");
			
		}
		ListView baseInfoLV = (ListView) window.findViewById(R.id.base_info_lv);
		// The adapter keeps the list reference it was given when the picker opened.
		BaseInfoAdapter baseInfoAdapter = new BaseInfoAdapter(this, mBasicList);
		baseInfoLV.setAdapter(baseInfoAdapter);
		baseInfoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(type.equals("color")){
					mCarColorTV1.setText(mBasicList.get(position).getName());
				}else{
					mCityTV.setText(mBasicList.get(position).getName());
				}
				dialog.dismiss();
			}
		});
	
	}
    
    /**
     * Shows each BasicItemList's name in a single-text row. The item id is the row position.
     */
    public class BaseInfoAdapter extends BaseAdapter{
    	private Context context;
    	private List<BasicItemList> baseItems;
    	
    	public BaseInfoAdapter(Context context,List<BasicItemList> baseItems){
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
			return position;
		}

		/**
		 * Replaces the rows and calls notifyDataSetChanged so the ListView redraws with the new
		 * list.
		 */
		public void setData(List<BasicItemList> baseItems){
			this.baseItems = baseItems;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.base_info_item, null);
			TextView nameTV = (TextView) view.findViewById(R.id.base_info_name);
			nameTV.setText(baseItems.get(position).getName());
			return view;
		}
		
    }
	
}
