/*
 * Screen listing hot business areas for the adCode passed in the intent. onCreate shows a progress
 * dialog and starts GetDateRunnble on a worker thread, which downloads hot data into
 * traffic_info.xml and posts the result code to handler on the main thread. Code 1 reveals the
 * list and runs getTrafficInfo to parse the file and fill it; code -1 shows the failure panel,
 * whose retry button repeats the download. Tapping an item opens HotRoadAndBus with the chosen
 * Site.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.adapter.HotBusinesssAdapter;
import com.sydedex.yg.chexingtong.parers.Site;
import com.sydedex.yg.chexingtong.parers.TrafficInfo;
import com.sydedex.yg.chexingtong.parers.TrafficInfoHandler;
import com.sydedex.yg.chexingtong.utils.Util;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 
 * @ClassName: HotBusinessActivity
 * @Description: 热点商圈界面
 */
public class HotBusinessActivity extends Activity {

	private Button mBackBtn;
	private TextView mTitleTV;
	private ListView mHotBusinessLV;
	private List<Site> mHotBusinessList;
	private HotBusinesssAdapter mAdapter;
	private SAXParserFactory factory; // 解析交通态势信息的xml文件
	private TrafficInfoHandler mTraffHandler;
	private TrafficInfo mTrafficInfo;
	/**
	 * Read once from the intent extra "adCode"; used for every download and forwarded to
	 * HotRoadAndBus.
	 */
	private String mAdcode;
	private LinearLayout mNetFieldLL;
	private ImageButton mDownloadAgainIB;
	public static final int GET_TRAFFIC_INFO = 1000;
	protected CustomAlertDialog _dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activiyt_hot_business);
		mAdcode = getIntent().getStringExtra("adCode");
		mHotBusinessLV = (ListView) findViewById(R.id.hot_business_lv);
		mNetFieldLL = (LinearLayout) findViewById(R.id.netfield_ll);
		mDownloadAgainIB = (ImageButton) findViewById(R.id.download_again_ib);
		_dialog = new CustomAlertDialog(this);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.progress_dialog, null);
		_dialog.setTitle("");
		_dialog.show();
		_dialog.getWindow().setContentView(view);
		new Thread(new GetDateRunnble()).start();
		initTitle();

	}

	private void initTitle() {
		mBackBtn = (Button) findViewById(R.id.back_id);
		mTitleTV = (TextView) findViewById(R.id.layout_top_title_id);
		mTitleTV.setText("热点商圈");
		mBackBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views for results posted by the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TRAFFIC_INFO: {
				// The dialog is dismissed for every result code, including values other than 1 and
				// -1, which change nothing else.
				_dialog.dismiss();
				// The worker boxes the int code into msg.obj; it is unboxed back here.
				int code = (Integer) msg.obj;
				if (code == 1) {
					mHotBusinessLV.setVisibility(View.VISIBLE);
					mNetFieldLL.setVisibility(View.GONE);
					getTrafficInfo();
				} else if (code == -1) {
					mHotBusinessLV.setVisibility(View.GONE);
					mNetFieldLL.setVisibility(View.VISIBLE);
					// The retry listener is set again on each failure; it shows the same dialog
					// and starts a new download thread, whose result comes back through this case.
					mDownloadAgainIB
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									_dialog.show();
									new Thread(new GetDateRunnble()).start();

								}
							});
					Toast.makeText(HotBusinessActivity.this,
							R.string.service_field_outtime, Toast.LENGTH_LONG)
							.show();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	private class GetDateRunnble implements Runnable {

		@Override
		public void run() {
			// Blocking download, kept off the main thread; only its return code is reported back.
			int code = TrafficUtil.downHotData(Util.getSDPath(HotBusinessActivity.this) + "/traffic_info.xml", mAdcode);
			Message msg = new Message();
			msg.what = GET_TRAFFIC_INFO;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart("Hot_Business_Page");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Hot_Business_Page");
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取交通态势信息,并显示热点商圈列表
	 */
	public void getTrafficInfo() {
		try {
			factory = SAXParserFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			String path = Util.getSDPath(this) + "/traffic_info.xml";
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			mTraffHandler = new TrafficInfoHandler();
			try {
				parser.parse(fis, mTraffHandler);
			} finally {
				fis.close();
			}
			mTrafficInfo = mTraffHandler.getTrafficInfo();
			// Only the first hot-list entry's business sites are shown; if that entry is missing,
			// the catch below prints the error and the list gets no adapter.
			mHotBusinessList = mTrafficInfo.getHotList().get(0).getBusiness();
			mAdapter = new HotBusinesssAdapter(this, mHotBusinessList);
			mHotBusinessLV.setAdapter(mAdapter);
			mHotBusinessLV
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MobclickAgent.onEvent(HotBusinessActivity.this,
									"Hot_Business_Item_Click");
							Intent intent = new Intent();
							intent.setClass(HotBusinessActivity.this,
									HotRoadAndBus.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("hot",
									mHotBusinessList.get(position));
							bundle.putString("adCode", mAdcode);
							// Marks HotBusinessActivity as the launching screen in the extras sent
							// to HotRoadAndBus.
							bundle.putString("maker", "HotBusinessActivity");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
