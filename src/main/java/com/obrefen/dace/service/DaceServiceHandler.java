/*
 * Buffers analytics records and uploads them in batches. Callers submit jobs to one single-thread
 * executor: collect jobs append ContentValues to an in-memory buffer, and a full buffer or a send
 * job triggers sendData. A send first retries cached files, then drains up to maxMessageSize
 * records. It groups their content by key_type into a JSON text with a hashed header, gzip-Base64
 * encodes it and posts it. A payload that can't be posted is written to the file cache; if that
 * write fails, the records go back to the buffer. The three-argument getInstance must run before
 * the no-argument one.
 */
package com.obrefen.dace.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrefen.dace.data.Header;
import com.obrefen.dace.database.DatabaseColumns;
import com.obrefen.dace.listener.PrefsConst;
import com.obrefen.dace.net.DSHttpClient;
import com.obrefen.dace.utils.CacheUtils;
import com.obrefen.dace.utils.CommonUtils;
import com.obrefen.dace.utils.DaceLog;
import com.obrefen.dace.utils.HashUtils;
import com.obrefen.dace.utils.HttpUrlHelper;
import com.obrefen.dace.utils.LocationHelper;
import com.obrefen.dace.utils.MySharedPrefsMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dace 采集服务具体类
 */
public class DaceServiceHandler {

	private static final String TAG = "DaceServiceHandler";

	/**
	 * Public and mutable. It is passed as the fallback for the DACE_GATEWAY meta-data lookup when
	 * no base URL argument is given.
	 */
	public static String BASE_URL = "http://c.rig.collector.example/";
	/**
	 * Built once in the constructor as the base plus "/_rig.app?et=app_log&ts=". Each post appends
	 * the current milliseconds.
	 */
	private static String POST_URL;

	private static DaceServiceHandler instacnce;

	// Java多线程--下的ExecutorService使用，一个线程
	private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Batch size. The buffer flushes on reaching it, and each upload takes at most this many
	 * records.
	 */
	private int maxMessageSize = 10;

	/**
	 * Scratch map shared by every jsonData call, which clears it at the start and the end.
	 */
	private HashMap<String, List<String>> hashMap = new HashMap<String, List<String>>();

	/**
	 * Holds collected records until a send drains them.
	 */
	private List<ContentValues> dataBuffer = Collections.synchronizedList(new LinkedList<ContentValues>());

	private NetworkChangeReceiver receiver;

	private DSHttpClient httpClient;

	private Context mContext;

	private DaceServiceHandler(Context context, String baseurl, int msize) {
		// Keeps the application context, which outlives any activity passed in.
		mContext = context.getApplicationContext();

		if (baseurl != null) {
			POST_URL = baseurl;
		} else {
			POST_URL = CommonUtils.getMetaData(context, "DACE_GATEWAY", BASE_URL);
		}

		POST_URL = POST_URL + "/_rig.app?et=app_log&ts=";

		if (msize > 0) {
			maxMessageSize = msize;
		} else {
			// parseInt throws if the meta-data is not a number, which makes construction fail.
			maxMessageSize = Integer.parseInt(CommonUtils.getMetaData(context, "DACE_BUFFER_SIZE", "10"));
		}

		// init creates httpClient and initializes CacheUtils, so it must run before any job can
		// send.
		init();

		getLocation();
	}

	/**
	 * The first call wins. Later calls return the existing instance and ignore their arguments.
	 */
	public static synchronized DaceServiceHandler getInstance(Context context, String baseurl, int msize) {
		if (instacnce == null) {
			instacnce = new DaceServiceHandler(context, baseurl, msize);
		}
		return instacnce;
	}

	/**
	 * Returns null until the three-argument getInstance has run.
	 */
	public static synchronized DaceServiceHandler getInstance() {
		return instacnce;
	}

	private void getLocation() {
		try {
			// 获取位置
			LocationHelper.location(mContext);
		} catch (Throwable e) {
			// do nothing
		}
	}

	private void init() {
		// 暂存的数据的 缓存工具
		CacheUtils.init(mContext);

		// 初始化 系统广播接收（只监听系统网络改变）
		receiver = new NetworkChangeReceiver();

		//Http请求对象
		httpClient = new DSHttpClient();

		// The nested receiver only classifies and logs the network state; it never starts a send.
		mContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * 监听系统网络状态变化
	 */
	private static class NetworkChangeReceiver extends BroadcastReceiver {

		private static final String TAG = "trk_NetChangeReceiver";

		/** 网络类型 */
		private static final int STATUS_ERROR = 0, STATUS_GPRS = 1, STATUS_WIFI = 2;

		/** 记录网络状态 */
		private int mStatus = STATUS_WIFI;

		@Override
		public void onReceive(Context context, Intent intent) {
			DaceLog.i(TAG, "网络状态改变,进入onReceive方法");

			// 获取系统服务 - 链接管理器（同时支持手机和其他设备的链接）
			ConnectivityManager ConnectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo.State wifistate = null;
			// 得到wifi的链接状态
			try {
				wifistate = ConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			} catch (Exception e) {
				DaceLog.i(TAG, "测试机没有WIFI模块" + e.toString());
			}
			
			NetworkInfo.State gprsState = null;
			// 得到gprs的链接状态
			try {
				gprsState = ConnectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			} catch (Exception e) {
				DaceLog.i(TAG, "测试机没有GPRS模块" + e.toString());
			}
			int status = STATUS_ERROR;
			// WiFi wins over mobile. A state left null by a caught lookup failure falls through to
			// ERROR.
			if (wifistate != null && NetworkInfo.State.CONNECTED == wifistate) {
				status = STATUS_WIFI;
				DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为WIFI");
			} else if (gprsState != null && NetworkInfo.State.CONNECTED == gprsState) {
				status = STATUS_GPRS;
				DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为GPRS");
			} else {
				status = STATUS_ERROR;
				DaceLog.i(TAG, "mStatus=" + mStatus + "改变后的网络为ERROR");
			}
			if (mStatus == status) {
				DaceLog.i(TAG, "mStatus与改变后的网络相同，不处理");
			}
			// mStatus belongs to this receiver instance. An event with the same state only logs.
			mStatus = status;
		}
	}

	//=================================请求服务=================================================

	/**
	 * 发送多线程执行任务
	 */
	public class JobTask implements Runnable {
		private int mType = 0;
		private Object mData;

		public JobTask(int type, Object data) {
			mType = type;
			mData = data;
		}

		public JobTask(int type) {
			this(type, null);
		}

		@Override
		public void run() {
			// Every job runs on the one executor thread, so records are buffered and sent in
			// submission order. Msg_FileCache and unknown types do nothing.
			switch (mType) {
				case Common.Msg_Collect:
					//收集数据   (为了模拟业务线程工作，同时保证数据收集的线程安全和有序)
					if (mData instanceof ContentValues) {
						insertToBuffer((ContentValues) mData);
					}
					break;
				case Common.Msg_FileCache:
					break;

				case Common.Msg_Send:
					//发送数据
					sendData();
					break;
			}
		}
	}

	/**
	 * 事务形式的发送数据
	 */
	public void triggerSendDataAsync() {
		// Returns at once. The send runs after any jobs already queued.
		executorService.submit(new JobTask(Common.Msg_Send));
	}

	/**
	 * 另一种同步形式 的发送数据
	 */
	public void triggerSendDataSync() {
		try {
			// Blocks until the send finishes, and any failure is only printed. It must not be
			// called from the executor thread, because get() would then wait on a job queued
			// behind the current one.
			executorService.submit(new JobTask(Common.Msg_Send)).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postJob(int type, Object data) {
		executorService.submit(new JobTask(type, data));
	}

	/**
	 * 收集数据，放入字典，达到数量后并发送，发送失败放入缓存中
	 * @param cvs
	 */
	private synchronized void insertToBuffer(ContentValues cvs) {
		// Example: with maxMessageSize 10, the tenth add sends at once from inside this collect
		// job.
		dataBuffer.add(cvs);

		DaceLog.i("p_trk_buffer", "buffer size ----" + dataBuffer.size());
		if (dataBuffer.size() >= maxMessageSize) {
			this.sendData();
		}
	}

	/**
	 * 发送数据 : 本地存储数据发送，内存数据存储
	 */
	private synchronized void sendData() {
		// Files go first, so payloads cached by earlier failures are sent before new records.
		this.sendFromFiles();
		this.sendFromBuffer();
	}

	private void sendFromFiles() {
		// Cached files are sent only from the main process and only while a network is available.
		if (!CommonUtils.isMainProcess(mContext)) {
			return;
		}

		if (!CommonUtils.isNetworkAvailable(mContext)) {
			return;
		}
		List<File> list = CacheUtils.getCacheList();
		if (list.isEmpty()) {
			return;
		}
		try {
			for (File file : list) {
				//本地text读取数据
				String content = CacheUtils.readText(file.getName());

				if (content != null && content.length() > 0) {
					// Each file gets a fresh timestamp. A file is deleted only after a successful
					// post, so failures are retried on the next send.
					String url = POST_URL + System.currentTimeMillis();
					if (httpClient.postHttpClient(url, content)) {
						CacheUtils.deleteFile(file.getName());
					}
				}
			}
		} catch (Throwable e) {

		}

	}

	// 发送内存缓冲区中的数据
	private void sendFromBuffer() {
		try {
			// An empty buffer gives null here and null from jsonData, so nothing is posted or
			// cached.
			List<ContentValues> datas = getDataFromBuffer();
			String jsonData = jsonData(datas);
			if (jsonData != null && jsonData.length() > 0) {
				// Without a network, or outside the main process, the payload goes straight to the
				// file cache.
				boolean offLine = !(CommonUtils.isNetworkAvailable(mContext) && CommonUtils.isMainProcess(mContext));

				String url = POST_URL + System.currentTimeMillis();
				if (offLine || !httpClient.postHttpClient(url, jsonData)) {
					// 出现异常，写入文件，待下次发送。
					if (!CacheUtils.writeToFile(jsonData)) {
						// 如果写入文件失败，数据回滚，等待下次发送。
						dataBuffer.addAll(datas);
					}
				}
			}
		} catch (Throwable e) {
			//do nothing here
		}
	}

	/**
	 * 检测缓存中 Buffer容量大于一定分发取缓存中类似于10个长度的容量放到datas的集合中，然后对缓存中删除一定的数量
	 * @return
	 * @throws IOException
	 */
	private List<ContentValues> getDataFromBuffer() throws IOException {

		if (dataBuffer.size() <= 0) {
			return null;
		}
		List<ContentValues> datas = null;
		int originSize = dataBuffer.size();
		// Strictly greater, so exactly maxMessageSize records take the whole buffer. Example: 25
		// records with a limit of 10 take the first 10 and leave 15 for later sends.
		if (originSize > maxMessageSize) {
			datas = new LinkedList<ContentValues>(dataBuffer.subList(0, maxMessageSize));
			int size = datas.size();
			// The buffer is replaced by a view of the records after the taken batch.
			dataBuffer = dataBuffer.subList(size, originSize);
		} else {
			datas = new LinkedList<ContentValues>(dataBuffer);
			dataBuffer.clear();
		}
		return datas;
	}

	/**
	 * Applies from the next insert or drain. The value is not checked.
	 */
	public void setMaxMessageSize(int maxMessageSize) {
		this.maxMessageSize = maxMessageSize;
	}

	private String jsonData(List<ContentValues> datas) throws IOException {
		if (datas != null && datas.size() > 0) {
			hashMap.clear();

			List<String> hashMapSon = null;

			synchronized (datas) {
				for (ContentValues data : datas) {
					// Records sharing a key_type collect into one list, in buffer order.
					hashMapSon = hashMap.get(data.getAsString(DatabaseColumns.KEY_TYPE));

					if (hashMapSon == null) {
						hashMapSon = new ArrayList<String>();
					}
					// 按照key_type 将相同的key_content 数据放在一个HashMap中
					hashMapSon.add(data.getAsString(DatabaseColumns.KEY_CONTENT));

					hashMap.put(data.getAsString(DatabaseColumns.KEY_TYPE), hashMapSon);
				}
			}

			//hashMap.keySet()返回的是所有key的值
			Set<String> keys = hashMap.keySet();
			StringBuilder params = new StringBuilder();

			//拼接String
			String tmp = "";
			// Example: two "click" records with contents {"a":1} and {"a":2} give
			// {"v":"2.1","b":{"click":[{"a":1},{"a":2}],"h":...}}. Contents are appended unquoted,
			// so each must already be JSON text.
			params.append("{\"v\":\"");
			params.append("2.1");
			params.append("\",");

			tmp = "b";
			params.append("\"");
			params.append(tmp);
			params.append("\"");
			params.append(":");
			params.append("{");

			for (String key : keys) {
				//hashMap对相同的value集合，拼接成"key0":["k0v0","k0v1","k0v2"，...],
				List<String> values = hashMap.get(key);
				params.append("\"");
				params.append(key);
				params.append("\"");
				params.append(":");
				params.append("[");
				for (int index = 0; index < values.size(); index++) {
					params.append(values.get(index));
					if (index != (values.size() - 1)) {
						params.append(",");
					}
				}
				params.append("]");
				// Every group ends with a comma. The header entry that follows keeps the object
				// well formed.
				params.append(",");
			}

			// The header hash covers the text built so far, before "h" is added.
			buildHeader(params);

			params.append("}");
			params.append("}");

			//清空 HashMap 中key ，value 和 数组数据
			hashMap.clear();

            DaceLog.i("p_trk", "|￣￣￣￣发送埋点数据￣￣￣￣￣￣￣￣￣￣");
            DaceLog.i("p_trk", params.toString());
            DaceLog.i("p_trk", "________发送埋点数据________________|");
			// The gzip-Base64 text is what gets posted or written to the cache.
			return HttpUrlHelper.GZIPBase64Encode(params.toString());
		}
		return null;
	}

	private void buildHeader(StringBuilder params) {
        String user_id = MySharedPrefsMgr.getString(PrefsConst.ANDROIDID, "");
		// The hash input is the stored Android ID, or an empty string if none is stored, joined
		// with the partial payload.
		Header h = new Header(HashUtils.hash64Hex(user_id + params.toString()));

		String h_str = "h";
		params.append("\"");
		params.append(h_str);
		params.append("\"");
		params.append(":");
		params.append(h.toJsonString());
	}

}
