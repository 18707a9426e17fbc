/*
 * Shows a list of apps. The list is fetched through DownloadAppInfoService when NetworkService
 * reports the device online, and otherwise taken from the service's default list.
 * onGetAppsCallBack puts the list it receives into an OurAppsListAdapter, falling back to the
 * default list when it is null or empty, then stretches the ListView to the full height of its
 * rows. The rate control opens this app's store page.
 */
package com.obvario.andrey.kollaj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvario.andrey.kollaj.Adapters.OurAppsListAdapter;
import com.obvario.andrey.kollaj.Model.AppInfoData;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Service.DownloadAppInfoService;
import com.obvario.andrey.kollaj.Service.NetworkService;

import java.util.List;

public class OurAppsActivity extends Activity {

	private ListView listView;
	View pBar;
	private DownloadAppInfoService downloadAppInfoService;
	NetworkService networkService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);
		
		// The progress view starts hidden and drawn on top, and is handed to
		// DownloadAppInfoService together with this activity.
		pBar = findViewById(R.id.pBar);
		pBar.bringToFront();
		pBar.setVisibility(View.GONE);
		
		listView = findViewById(R.id.listViewApps);
		downloadAppInfoService = new DownloadAppInfoService(this, OurAppsActivity.this, pBar);
		
		networkService = NetworkService.getInstance(this);
		if(networkService.isOnline()) {
			downloadAppInfoService.getAppsInfo();
		}
		else {
			onGetAppsCallBack(downloadAppInfoService.getDefaultAppsList(this));
		}
	}
	
	public void onGetAppsCallBack(List<AppInfoData> appsList) {
		// A null or empty list is replaced by the default list, so the ListView always gets an
		// adapter.
		if(appsList!= null && appsList.size()>0) {
			OurAppsListAdapter appsAdapter = new OurAppsListAdapter(this, R.layout.app_single_item, appsList);
			listView.setAdapter(appsAdapter);
		}
		else {
			OurAppsListAdapter appsAdapter = new OurAppsListAdapter(this, R.layout.app_single_item, downloadAppInfoService.getDefaultAppsList(this));
			listView.setAdapter(appsAdapter);
		}
		setListViewHeightBasedOnChildren(listView);
	}
	
	//This method is for resizing listView according to the number of its items
		public static void setListViewHeightBasedOnChildren(ListView listView) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			// Uses the ListView's current width with an UNSPECIFIED mode, so rows are measured
			// without a width limit.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			int margin = 15; //this is margin for each list item
			int totalHeight = 0;
			View view = null;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// The previous row is passed back as the convertView, so an adapter that recycles
				// it measures each row in the same View.
				view = listAdapter.getView(i, view, listView);
				if (i == 0){
					view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				// Each row adds its measured height plus a fixed 15 px margin. With 3 rows of 100
				// px and 2 px dividers, the height becomes 3 × 115 + 2 × 2 = 349.
				totalHeight += view.getMeasuredHeight() + margin;
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
		
		public void onRateButtonClick(View v){
	        switch (v.getId()) {
	        case R.id.thisAppInfo:
	        	Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id="
						+ getResources().getString(R.string.kollaj_package)));
				startActivity(i);
	        	break;
	        }
		}
}
