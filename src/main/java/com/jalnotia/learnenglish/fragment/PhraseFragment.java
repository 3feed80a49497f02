/*
 * Shows the 1000-phrase categories and opens ListPhraseActivity for the one tapped, passing its id
 * and title as CATEGORY_ID and TITLE. It reuses the fragment_communicate layout and follows the
 * same path as the communicate list. A ServerDataController on the thread pool fetches the
 * categories, and handler keeps them in lstcategory, marks bookmarks through BookMarkDB and
 * installs a CategoryAdapter. onResume re-applies bookmarks to the held list.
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
import com.jalnotia.learnenglish.ListPhraseActivity;
import com.jalnotia.learnenglish.adapter.CategoryAdapter;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class PhraseFragment extends Fragment {
	private View fragment;
	Toolbar toolbar;
	PhraseEntry entry = new PhraseEntry();
	ArrayList<CategoryEntry> lstcategory;
	ListView list;
	CategoryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_communicate, container,
				false);
		// Requires the host activity's layout to contain R.id.toolbar, or this line throws.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.phrase_1000));
		list = (ListView) fragment.findViewById(R.id.listcategory);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ListPhraseActivity.class);
				// lstcategory is set in the same step that builds the adapter from it, so a tapped
				// position always indexes a loaded list.
				intent.putExtra("CATEGORY_ID",lstcategory.get(position).getId());
				intent.putExtra("TITLE",lstcategory.get(position).getTitle());
				startActivity(intent);
			}
		});
		getlistcategoryphrase();
		ViewGroup ad = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(),ad);
		return fragment;
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message ms) {
			WebserviceMess ws = (WebserviceMess) ms.obj;
			// A null reply leaves adapter and lstcategory null, so the list stays empty and
			// onResume skips its refresh.
			if (ws != null) {
				lstcategory = (ArrayList<CategoryEntry>) ws.getData();
				BookMarkDB db = new BookMarkDB(getActivity());
				db.setCategoryBookMark(lstcategory);
				adapter = new CategoryAdapter(getActivity(), lstcategory);
				list.setAdapter(adapter);
			}
			return false;
		}
	});
	private void getlistcategoryphrase(){
		WebserviceMess reqMessage = new WebserviceMess();
		// The message id selects this category set. The handler casts the reply data to an
		// ArrayList of CategoryEntry.
		reqMessage.setMessId(DefMessage.MESS_ID_GET_LIST_CATEGORY_1000PHRASE);
		ServerDataController controller = new ServerDataController(getActivity(),handler,reqMessage);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Starts immediately; rows appear whenever handler receives the reply.
		UtilFunction.fadeInView(list, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bookmark marks are recomputed on the held list without a new request, so a category list
		// loaded once is not fetched again on return.
		if(adapter != null && lstcategory != null){
			BookMarkDB db = new BookMarkDB(getActivity());
			db.setCategoryBookMark(lstcategory);
			adapter.setData(lstcategory);
			adapter.notifyDataSetChanged();
		}
	}
}
