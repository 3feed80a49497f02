/*
 * Search screen that loads every common phrase in the background, marks bookmarked ones and lists
 * them with a text filter. getdata starts a ServerDataController whose result comes back through
 * handler, which runs BookMarkDB.setBookMark on the list and builds the PhraseAdapter. Typing
 * filters that adapter and shows or hides the clear button, and tapping a row plays that phrase's
 * audio from the assets.
 */
package com.jalnotia.learnenglish.fragment;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.adapter.PhraseAdapter;
import com.jalnotia.learnenglish.common.DefMessage;
import com.jalnotia.learnenglish.control.ServerDataController;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

	private View fragment;
	ListView list;
	ArrayList<PhraseEntry> lstphrase;
	PhraseAdapter adapter;
	EditText etsearch;
	ImageView img_delete;
	MediaPlayer mp;
	Toolbar toolbar;
	PhraseEntry entry=new PhraseEntry();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_search, container, false);
		// The toolbar is looked up in the host activity's layout, not in the fragment's, so the
		// activity must contain R.id.toolbar.
		toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.menu_search));
		list=(ListView) fragment.findViewById(R.id.listphrase);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the row up through the adapter's own entries rather than lstphrase, then
				// plays "mp3/<mp3>.m4a".
				playSoundFromAsset("mp3/"+adapter.getEntries().get(position).getMp3()+".m4a");
				
			}
		});
		img_delete=(ImageView) fragment.findViewById(R.id.img_delete);
		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting an empty text fires onTextChanged again, which hides this button and
				// filters on the empty string.
				etsearch.setText("");
			}
		});
		// etsearch is assigned after img_delete's listener is set; that listener reads it only
		// when clicked, by which time it is set.
		etsearch=(EditText) fragment.findViewById(R.id.etsearch);
		etsearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// the adapter only exists once the phrase data has loaded
				if (adapter != null) {
					adapter.getFilter().filter(s.toString());
				}
				if(!etsearch.getText().toString().equals("")){
					img_delete.setVisibility(View.VISIBLE);
				}else{
					img_delete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		getdata();
		ViewGroup ad = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
		AdsUtil.addAdMod(getActivity(), ad);
		return fragment;
	}
	
	
	/**
	 * Runs on THREAD_POOL_EXECUTOR so the request runs in parallel rather than queuing behind
	 * other AsyncTasks on the default serial executor.
	 */
	private void getdata() {
		//Get phrase
		WebserviceMess reqMessage = new WebserviceMess();

			reqMessage.setMessId(DefMessage.MESS_ID_GET_ALL_LIST_COMMON_PHRASE);

		ServerDataController controller = new ServerDataController(getActivity(),
				handler, reqMessage);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The fade starts right away, before any data has arrived.
		UtilFunction.fadeInView(list, 1000);
	}

	/**
	 * Built with no Looper, so it uses the creating thread's looper and adapter work happens
	 * there. A null message object leaves the list empty, and returning false also lets the
	 * Handler's own handleMessage run.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			WebserviceMess messData = (WebserviceMess) msg.obj;
			if (messData != null) {
				lstphrase= (ArrayList<PhraseEntry>) messData.getData();
				BookMarkDB dbmark =new BookMarkDB(getActivity());
				dbmark.setBookMark(lstphrase);
				adapter=new PhraseAdapter(getActivity(), lstphrase);
				list.setAdapter(adapter);
			}
			return false;
		}
	});
	
	/**
	 * Unlike the practice screen's version, a failure here is silent: ret becomes true only after
	 * start succeeds, and otherwise false is returned without a toast.
	 */
	protected boolean playSoundFromAsset(String uriFileMp3) {
		if (mp != null)
			mp.reset();
		else
			mp = new MediaPlayer();

		boolean ret = false;
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			AssetFileDescriptor descriptor = getActivity().getAssets()
					.openFd(uriFileMp3);
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	@Override
	public void onDestroy() {
		if (mp != null)
			mp.release();
		super.onDestroy();
	}
}
