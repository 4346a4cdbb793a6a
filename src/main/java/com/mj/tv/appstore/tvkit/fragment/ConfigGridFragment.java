/*
 * Shows a grid of config entries fetched from the server for the config passed in the fragment
 * arguments. onCreate reads the arguments, and onViewCreated starts loadData when a config was
 * given. loadData calls OttApi.fetchConfig on a new thread, stores the text in the response field
 * and posts message 100 to handler. The handler parses the JSON array into Config objects on the
 * handler's thread and fills the grid. The worker thread writes response and the handler reads it.
 */
package com.mj.tv.appstore.tvkit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mj.payment.util.JsonParser;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.tvkit.base.fragment.BaseFragment;
import com.mj.tv.appstore.tvkit.d.adapter.GridAdapter;
import com.mj.tv.appstore.tvkit.widget.TVGridView;
import com.mj.sdk.ott.OttApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ConfigGridFragment extends BaseFragment implements View.OnClickListener{
	String apkType;
	String channelType;
	String sessionId;
	View rootView;
	Config config;
	TVGridView gridView;
	List<Config> configs;
	String response;
	GridAdapter adapter;
	/**
	 * A reload when the fragment becomes visible happens only while this is true; onViewCreated
	 * clears it, and so does any visibility change that does not reload.
	 */
	boolean loadPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no arguments, config stays null and onViewCreated skips loading.
		if (getArguments() != null) {
			config = (Config)getArguments().getSerializable("config");
			apkType = getArguments().getString("apkType");
			channelType = getArguments().getString("channelType");
			sessionId = getArguments().getString("JSESSIONID");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tv_fragment_grid, container,false);
		return view;
	}
	
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	};
	
	public void onResume(){
        super.onResume();
    }
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// loadData dereferences config on the worker thread, so a missing config must not reach
		// it.
		if(config != null) {
		   loadData();
		}
		loadPending = false;
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loadPending)  {
        	loadData();
        } else {
        	loadPending = false;
        }
    }
	
	public void onPause(){
	      super.onPause();
	}
	
	/**
	 * The fetch blocks, so it runs off the UI thread; the result reaches the UI only through
	 * handler.
	 */
	private void loadData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				response = OttApi.fetchConfig(
						config.getEntityId(),
						apkType, channelType, null, sessionId);
				// The text goes into both msg.obj and the response field, but handleMessage reads
				// only the field. The no-argument Handler is bound to the looper of the thread
				// that constructed this fragment.
				handler.obtainMessage(100,response).sendToTarget();
			}
		}).start();
	}
	
	// Message 100: the config list has been fetched into "response"
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The length check rejects an empty array: "[]" has length 2, so an empty result never
			// replaces the grid's adapter.
			if (msg.what == 100 && !TextUtils.isEmpty(response) &&
					response.length() > 2) {
				try {
	        		// configs is reset before the view check, so an early return still leaves an
	        		// empty list.
	        		configs = new ArrayList<Config>();
	        		JSONArray jsonArray = new JSONArray(response);
	        		rootView = ConfigGridFragment.this.getView();
	        		// The view is gone if the fragment was destroyed while the fetch ran;
	        		// returning avoids findViewById on null.
	        		if (rootView == null) {
	        			return;
	        		}
	        		gridView = (TVGridView) rootView.findViewById(R.id.tv_fragment_grid_gv);
	        		
		        	for(int i=0;i<jsonArray.length();i++) {
		        		String jsonStr = jsonArray.getString(i);
		        		// Each array element is taken back as a JSON string and mapped to a Config
		        		// by JsonParser.
		        		Config config = JsonParser.fromJson(jsonStr, Config.class);
		        		configs.add(config);
		        	}
		        	
		        	// Integer division: 7 configs give 3 columns, and a single config gives 0.
		        	int columns = configs.size()/2;
		        	gridView.setNumColumns(columns);
		        	adapter = new GridAdapter(getActivity(), configs, null);
		        	gridView.setAdapter(adapter);
		        	
		        } catch (JSONException e) {
	        		// A malformed response is only logged; the grid keeps whatever it showed
	        		// before.
	        		e.printStackTrace();
	        	}
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		
	}

	
}
