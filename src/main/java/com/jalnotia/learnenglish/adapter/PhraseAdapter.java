/*
 * Binds PhraseEntry items to item_phrase rows and adds audio playback, bookmarking, a practice
 * screen and text filtering. getView fills each row and attaches click listeners that read entries
 * by position when clicked. Audio goes through one shared MediaPlayer. Bookmarks are flipped both
 * in the entry and in BookMarkDB. Tapping the text or the star area opens PracticePhraseActivity
 * with the current list. The adapter keeps two lists: lstfilter is the list given to the
 * constructor and always serves as the search source, while entries is what is shown and is
 * replaced by each filter result.
 */
package com.jalnotia.learnenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.PracticePhraseActivity;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends BaseAdapter implements Filterable {
	Context mContext;
	ArrayList<PhraseEntry> entries = new ArrayList<PhraseEntry>();
	/**
	 * Created on first playback and reused for every later clip, so only one sound plays at a
	 * time.
	 */
	MediaPlayer mp;

	public PhraseAdapter(Context context, ArrayList<PhraseEntry> data) {
		this.mContext = context;
		this.entries = data;
		// Both fields start out pointing at the same list. Filtering builds new lists for entries
		// and leaves lstfilter unchanged, so the full set can still be searched.
		this.lstfilter = data;
	}

	public ArrayList<PhraseEntry> getEntries() {
		return this.entries;
	}

	public ArrayList<PhraseEntry> getData() {
		return entries;
	}

	public void setData(ArrayList<PhraseEntry> entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's id boxed as an object rather than the PhraseEntry itself.
		return entries.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return entries.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_phrase, null);

			view = new ViewHolder();
			view.lnItemPhrase = (LinearLayout) vi
					.findViewById(R.id.ln_item_phrase);
			view.tvenglish = (TextView) vi.findViewById(R.id.tvenglish);
			view.img = (ImageView) vi.findViewById(R.id.img_sound);
			view.tvtranslate = (TextView) vi.findViewById(R.id.tvtranslate);
			view.img_fav = (ImageView) vi.findViewById(R.id.img_fav);
			view.icspeak = (CircleButton) vi.findViewById(R.id.ic_speak);
			view.lnStar = (LinearLayout) vi.findViewById(R.id.ln_star);
			view.imgStar1 = (ImageView) vi.findViewById(R.id.img_star1);
			view.imgStar2 = (ImageView) vi.findViewById(R.id.img_star2);
			view.imgStar3 = (ImageView) vi.findViewById(R.id.img_star3);
			view.imgStar4 = (ImageView) vi.findViewById(R.id.img_star4);
			view.imgStar5 = (ImageView) vi.findViewById(R.id.img_star5);
			vi.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		PhraseEntry entry = entries.get(position);
		// An empty translation hides its TextView so the row collapses. The else branch makes it
		// visible again in case a recycled row was hidden earlier.
		if (entry.getTranslate().equals("")) {
			view.tvtranslate.setVisibility(View.GONE);
		} else {
			view.tvtranslate.setVisibility(View.VISIBLE);
		}
		view.tvtranslate.setText(entry.getTranslate());
		view.tvenglish.setText(entry.getTitle());
		
		// Every branch sets all five stars so a recycled row shows no leftover images. A rating of
		// 2 gives on, on, off, off, off, and any value outside 1 to 5 gives all off.
		switch (entry.getStar()) {
		case 1:
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
		view.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;

		case 2:
		
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar2
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
		view.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;

		case 3:
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar2
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar3
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;

		case 4:
			
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar2
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar3
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar4
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;

		case 5:
			
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar2
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar3
			.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar4
					.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			break;

		default:
			
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		
			break;
		}

		// Listeners are set again on each bind because the captured position changes when a row is
		// recycled for another entry.
		final ViewHolder holder = view;
		view.img_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFav(holder.img_fav, position);
				// After the click is handled, the soft keyboard is closed 100 ms later on the main
				// thread. The cast means the adapter's context must be an Activity.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						UtilFunction.closeKeyboard((Activity) mContext);
					}
				}, 100);

			}
		});

		view.icspeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TYPE_COMMUNICATE plays "<mp3>.m4a" from mp3-communicate. Any other type plays an
				// .mp3 from mp3-wordstopic, named by Util.encryption_ applied to the id.
				if (entries.get(position).getType() == Def.TYPE_COMMUNICATE) {
					playSoundFromAsset("mp3-communicate/"
							+ entries.get(position).getMp3() + ".m4a");
				} else {
					playSoundFromAsset("mp3-wordstopic/"
							+ Util.encryption_(entries.get(position).getId() + "",
									entries.get(position).getId()) + ".mp3");
				}

				new Handler().postDelayed(new Runnable() {
					public void run() {
						UtilFunction.closeKeyboard((Activity) mContext);
					}
				}, 100);
			}
		});

		// Tapping anywhere on the row plays the same clip as the speak button.
		view.lnItemPhrase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entries.get(position).getType() == Def.TYPE_COMMUNICATE) {
					playSoundFromAsset("mp3-communicate/"
							+ entries.get(position).getMp3() + ".m4a");
				} else {
					playSoundFromAsset("mp3-wordstopic/"
							+ Util.encryption_(entries.get(position).getId() + "",
									entries.get(position).getId()) + ".mp3");
				}

				new Handler().postDelayed(new Runnable() {
					public void run() {
						UtilFunction.closeKeyboard((Activity) mContext);
					}
				}, 100);
			}
		});
		
		// Tapping the English text, the translation or the star area all open the practice screen
		// at this position.
		view.tvenglish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});
		
		
		view.tvtranslate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});
		
		view.lnStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSpeaking(position);
			}
		});
		// Sets the bookmark icon from the entry's remind flag on each bind, so recycled rows show
		// the correct state.
		updateRemindUI(view.img_fav, position);
		return vi;
	}

	protected void startSpeaking(int position) {
		Intent intent = new Intent(mContext, PracticePhraseActivity.class);
		// Sends the list currently shown, which may be a filtered one, so the position matches
		// what the user tapped. The list goes in as a Serializable extra, so its elements must be
		// serializable at runtime.
		intent.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
		intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", position);
		mContext.startActivity(intent);
	}

	protected boolean playSoundFromAsset(String uriFileMp3) {
		boolean ret = true;
		if (mp != null) {
			// reset returns the existing player to its idle state so it can take a new data source
			// without creating a new object.
			mp.reset();
		} else {
			mp = new MediaPlayer();
		}

		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			// openFd works only on assets stored uncompressed. A missing or compressed file
			// throws, and the catch below reports it.
			AssetFileDescriptor descriptor = mContext.getAssets().openFd(
					uriFileMp3);
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			// prepare is synchronous, so the clip is loaded on the calling UI thread before start.
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
		} catch (Exception e) {
			ret = false;
			Toast.makeText(mContext, mContext.getString(com.mivavo.library.R.string.audio_not_found), Toast.LENGTH_SHORT).show();
		}

		return ret;
	}

	private void updateRemindUI(ImageView img_fav, int pos) {
		if (entries.get(pos).isRemind()) {
			img_fav.setImageResource(R.drawable.ic_favorate_on);
		} else {
			img_fav.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	/**
	 * Toggles the bookmark. The entry's flag and the database are changed together, so the icon
	 * and the stored bookmarks stay in step.
	 */
	private void addFav(ImageView img_fav, int position) {
		BookMarkDB db = new BookMarkDB(mContext);
		if (entries.get(position).isRemind()) {
			entries.get(position).setRemind(false);
			db.removeRemindEntry(entries.get(position));
			Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
		} else {
			entries.get(position).setRemind(true);
			db.addRemindEntry(entries.get(position));
			Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
		}
		// notifyDataSetChanged redraws rows later. The direct icon update after it makes the
		// tapped row change right away.
		notifyDataSetChanged();
		updateRemindUI(img_fav, position);
	}

	static class ViewHolder {
		TextView tvenglish;
		ImageView img;
		TextView tvtranslate;
		ImageView img_fav;
		LinearLayout lnItemPhrase, lnStar;
		CircleButton icspeak;
		ImageView imgStar1;
		ImageView imgStar2;
		ImageView imgStar3;
		ImageView imgStar4;
		ImageView imgStar5;
	}

	PhraseFilter phrasefilter = new PhraseFilter();
	/**
	 * The unfiltered source list used by every search. It is set only in the constructor.
	 */
	private ArrayList<PhraseEntry> lstfilter;

	@Override
	public Filter getFilter() {
		return phrasefilter;
	}

	private class PhraseFilter extends Filter {

		/**
		 * Runs on the Filter's worker thread. The input is normalized, then each title and
		 * translation in lstfilter is checked with a case-sensitive contains. For non-Vietnamese
		 * input, "hello" becomes "Hello" and "h" becomes "H". An empty constraint becomes "",
		 * which every entry contains, so the full list comes back.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String inputfilterstring;
			// Vietnamese input is matched in lower case, other input with a capitalized first letter
			if (UtilLanguage.isVietnamese(mContext)) {
				inputfilterstring = constraint.toString().toLowerCase(
						Locale.getDefault());
			} else {
				if (constraint.length() >= 2)
					inputfilterstring = constraint.toString()
							.substring(0, 1)
							.toUpperCase(Locale.getDefault())
							+ constraint.toString().substring(1);
				else
					inputfilterstring = constraint.toString().toUpperCase(
							Locale.getDefault());
			}
			
			FilterResults res = new FilterResults();
			ArrayList<PhraseEntry> filterlistresults = new ArrayList<PhraseEntry>();
			for (int i = 0; i < lstfilter.size(); i++) {
				String filterresults = lstfilter.get(i).getTitle() + " "
						+ lstfilter.get(i).getTranslate();
				// For Vietnamese, getViRaw is also searched, so a match can come from that text as
				// well as from the title or translation.
				if (UtilLanguage.isVietnamese(mContext)) {
					filterresults = filterresults + " "
							+ lstfilter.get(i).getViRaw();
				}

				if (filterresults.contains(inputfilterstring))
					filterlistresults.add(lstfilter.get(i));
			}
			res.count = filterlistresults.size();
			res.values = filterlistresults;
			return res;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread and makes the filtered list the displayed one. Click handlers
			// and startSpeaking then index into this list.
			entries = (ArrayList<PhraseEntry>) results.values;
			notifyDataSetChanged();
		}

	}
}
