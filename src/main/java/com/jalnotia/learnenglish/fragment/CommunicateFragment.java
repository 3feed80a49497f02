/*
 * Shows the list of conversation categories and opens CommunicatePhraseActivity for the one
 * tapped. onCreateView wires the list, then starts a ServerDataController on the thread pool with
 * MESS_ID_GET_LIST_CATEGORY. The reply reaches handler, which keeps the list in lstcategory, marks
 * bookmarked categories through BookMarkDB and installs a CategoryAdapter. onResume re-applies
 * bookmarks to that same list once it exists.
 */
package com.jalnotia.learnenglish.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.CommunicatePhraseActivity;
import com.jalnotia.learnenglish.adapter.CategoryAdapter;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class CommunicateFragment extends Fragment implements View.OnClickListener{
	private View fragment;
	Toolbar toolbar;
	CategoryEntry entry = new CategoryEntry();
	ArrayList<CategoryEntry> lstcategory;
	ListView list;CategoryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_communicate, container,
				false);
		// The toolbar belongs to the host activity, so its layout must contain R.id.toolbar or
		// this line throws.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.communicate));
		list = (ListView) fragment.findViewById(R.id.listcategory);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks can only arrive after handler has set an adapter, which happens together
				// with lstcategory, so the position indexes a loaded list.
				Intent intent = new Intent(getActivity(), CommunicatePhraseActivity.class);
				intent.putExtra("CATEGORY_ID",lstcategory.get(position).getId());
				intent.putExtra("TITLE",lstcategory.get(position).getTitle());
				startActivity(intent);
			}
		});
		getlistcategory();
		ViewGroup ad = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(),ad);
		return fragment;
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Created during field initialisation, so it delivers on the looper of the thread that
	 * constructs the fragment. A null obj leaves the list empty and adapter null. Returning false
	 * lets Handler also run its own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message ms) {
			WebserviceMess ws = (WebserviceMess) ms.obj;
			if (ws != null) {
				// Unchecked cast: MESS_ID_GET_LIST_CATEGORY must yield an ArrayList of
				// CategoryEntry.
				lstcategory = (ArrayList<CategoryEntry>) ws.getData();
				BookMarkDB db = new BookMarkDB(getActivity());
				db.setCategoryBookMark(lstcategory);
				adapter = new CategoryAdapter(getActivity(), lstcategory);
				list.setAdapter(adapter);
			}
			return false;
		}
	});
	private void getlistcategory(){
		WebserviceMess reqMessage = new WebserviceMess();
		reqMessage.setMessId(DefMessage.MESS_ID_GET_LIST_CATEGORY);
		ServerDataController controller = new ServerDataController(getActivity(),handler,reqMessage);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The fade starts at once, before the asynchronous request has delivered any rows.
		UtilFunction.fadeInView(list,500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both are null until the first reply, so an early resume does nothing; later resumes
		// refresh the bookmark marks on the held list without a new request.
		if(adapter != null && lstcategory != null){
			BookMarkDB db = new BookMarkDB(getActivity());
			db.setCategoryBookMark(lstcategory);
			adapter.setData(lstcategory);
			adapter.notifyDataSetChanged();
		}
	}
}
