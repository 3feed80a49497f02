/*
 * Shows the bookmarked phrases, or an empty-state layout when there are none. getListFav loads
 * BookMarkDB.getAllRemindEntry on a new thread, stores the result in lsttopic and posts message 0
 * to handler. On its looper, handler either installs a PhraseAdapter and hides ln_empty, or shows
 * and fades in ln_empty. onResume reloads the bookmarks synchronously once an adapter exists.
 */
package com.jalnotia.learnenglish.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
	private View fragment;
	Toolbar toolbar;
	PhraseEntry entry = new PhraseEntry();
	ArrayList<PhraseEntry> lsttopic;
	ListView list; PhraseAdapter adapter;
	LinearLayout ln_empty;
	/**
	 * While this is true and an adapter exists, handler reuses the adapter instead of creating
	 * one, then resets the flag.
	 */
	boolean isResume = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_favorite, container,
				false);
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.favorite));
		ln_empty = (LinearLayout) fragment.findViewById(R.id.ln_empty);
		list = (ListView) fragment.findViewById(R.id.list_fav);
		getListFav();
		ViewGroup ad = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(),ad);
		return fragment;
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message ms) {
			// A null list and an empty list both count as no favourites.
			if(lsttopic!= null && lsttopic.size() != 0) {
				ln_empty.setVisibility(View.GONE);
				if(isResume && adapter!= null){
					adapter.setData(lsttopic);
					adapter.notifyDataSetChanged();
					isResume = false;
				}else {
					adapter = new PhraseAdapter(getActivity(), lsttopic);
					list.setAdapter(adapter);
				}
			}else{
				ln_empty.setVisibility(View.VISIBLE);
				UtilFunction.fadeInView(ln_empty, 300);
				if(isResume && adapter!= null){
					adapter.setData(lsttopic);
					adapter.notifyDataSetChanged();
					isResume = false;
				}
			}
			return false;
		}
	});

	private void getListFav(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				BookMarkDB db = new BookMarkDB(getActivity());
				lsttopic = db.getAllRemindEntry();
				// lsttopic is assigned before the message is sent, so handler sees the loaded
				// list; the what value 0 is never inspected.
				handler.sendEmptyMessage(0);
			}
		}).start();
		UtilFunction.fadeInView(list, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume, because the background load has not yet created the
		// adapter.
		if(adapter != null && lsttopic != null){
			BookMarkDB db = new BookMarkDB(getActivity());
			lsttopic = db.getAllRemindEntry();
			adapter.setData(lsttopic);
			adapter.notifyDataSetChanged();
			// Shows the empty view when every favourite was removed elsewhere.
			ln_empty.setVisibility(lsttopic.size() != 0 ? View.GONE : View.VISIBLE);
		}
	}
}
