/*
 * Shows one phrase with its optional translation, a 0–5 star rating and a remind toggle, and plays
 * the phrase's audio from the app's assets. The entry comes in through newInstance's arguments or
 * saved state in onCreate, which must have set phraseEntry before onCreateView reads it. addFav
 * flips the entry's remind flag, records the change in BookMarkDB and redraws the icon through
 * updateRemindUI. One MediaPlayer is created on the first audio tap, reused by later taps and
 * released in onDestroy.
 */
package com.jalnotia.learnenglish.fragment;

import android.app.Fragment;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.database.BookMarkDB;
import com.jalnotia.learnenglish.entry.PhraseEntry;

public class PracticePhraseFragment extends Fragment {

	private View fragment;
	/**
	 * The phrase on screen; addFav changes its remind flag, and onSaveInstanceState writes this
	 * same object out.
	 */
	private PhraseEntry phraseEntry;
	private TextView tvEnglish, tvTranslate;
	private CircleButton cbPlaySound;
	/**
	 * Null until the first audio tap; playSoundFromAsset creates it and then reuses it.
	 */
	private MediaPlayer mp;
	private ImageView imgFav, imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;

	/**
	 * The key used here must match the one onCreate reads; the framework keeps fragment arguments
	 * when it recreates the fragment.
	 */
	public static PracticePhraseFragment newInstance(PhraseEntry phraseEntry) {
		PracticePhraseFragment fragment = new PracticePhraseFragment ();
		Bundle b = new Bundle();
		b.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = this.getArguments();
		if (b != null)
			phraseEntry = (PhraseEntry) b
					.getSerializable("EXTRA_PHRASE_ENTRY");

		// When saved state exists, the copy written by onSaveInstanceState replaces the arguments
		// copy, so the object as it stood at save time wins over the one given to newInstance.
		if (savedInstanceState != null) {
			phraseEntry = (PhraseEntry) savedInstanceState
					.getSerializable("EXTRA_PHRASE_ENTRY");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		fragment = inflater.inflate(R.layout.fragment_practice_phrase,
				container, false);
		tvEnglish = (TextView) fragment.findViewById(R.id.tvenglish);
		tvTranslate = (TextView) fragment.findViewById(R.id.tvtranslate);
		cbPlaySound = (CircleButton) fragment.findViewById(R.id.ic_speak);
		imgFav = (ImageView) fragment.findViewById(R.id.img_fav);
		imgStar1 = (ImageView) fragment.findViewById(R.id.img_star1);
		imgStar2 = (ImageView) fragment.findViewById(R.id.img_star2);
		imgStar3 = (ImageView) fragment.findViewById(R.id.img_star3);
		imgStar4 = (ImageView) fragment.findViewById(R.id.img_star4);
		imgStar5 = (ImageView) fragment.findViewById(R.id.img_star5);
		// Needs phraseEntry to be non-null, which holds only if arguments or saved state carried
		// it.
		tvEnglish.setText(phraseEntry.getTitle());
		// An empty translation hides the view with GONE so it takes no layout space instead of
		// showing a blank line.
		if (phraseEntry.getTranslate().equals("")) {
			tvTranslate.setVisibility(View.GONE);
		} else {
			tvTranslate.setText(phraseEntry.getTranslate());
		}

		updateStar(phraseEntry.getStar());
		updateRemindUI();
		cbPlaySound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TYPE_COMMUNICATE phrases play a named m4a from mp3-communicate; every other type
				// plays an mp3 from mp3-wordstopic whose file name comes from Util.encryption_
				// applied to the id.
				if (phraseEntry.getType() == Def.TYPE_COMMUNICATE)
					playSoundFromAsset("mp3-communicate/" + phraseEntry.getMp3()
							+ ".m4a");
				else
					playSoundFromAsset("mp3-wordstopic/"
							+ Util.encryption_("" + phraseEntry.getId(),
									phraseEntry.getId()) + ".mp3");

			}
		});
		imgFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFav();
			}
		});

		return fragment;
	}

	/**
	 * Lights that many stars from the left and turns the rest off; any value outside 1..5,
	 * including 0, turns all five off. Example: 3 sets stars 1–3 to on and 4–5 to off.
	 */
	public void updateStar(int star) {
		switch (star) {
		case 1:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;
		case 2:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;
		case 3:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;
		case 4:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;
		case 5:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
			break;
		default:
			imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
			break;
		}
	}

	/**
	 * A new BookMarkDB is made on each tap. The in-memory flag and the database change together in
	 * each branch, and updateRemindUI then redraws the icon from the flag just set.
	 */
	private void addFav() {
		BookMarkDB db = new BookMarkDB(getActivity());
		if (phraseEntry.isRemind()) {
			phraseEntry.setRemind(false);
			db.removeRemindEntry(phraseEntry);
			Toast.makeText(getActivity(), R.string.delete_remind,
					Toast.LENGTH_LONG).show();

		} else {

			phraseEntry.setRemind(true);
			db.addRemindEntry(phraseEntry);
			Toast.makeText(getActivity(), R.string.add_remind_sucessful,
					Toast.LENGTH_LONG).show();
		}
		updateRemindUI();

	}

	/**
	 * Called when the view is built and after every toggle, so the icon always follows isRemind.
	 */
	private void updateRemindUI() {
		if (phraseEntry.isRemind()) {
			imgFav.setImageResource(R.drawable.ic_favorate_on);
		} else {
			imgFav.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	/**
	 * Returns true once playback has started; on any exception, such as a missing asset or a
	 * failed prepare, returns false and shows a short toast. reset puts an existing player back in
	 * its idle state so a new data source can be set.
	 */
	protected boolean playSoundFromAsset(String uriFileMp3) {
		if (mp != null)
			mp.reset();
		else
			mp = new MediaPlayer();

		boolean ret = true;
		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
			}
			// openFd gives a descriptor into the packaged assets together with this file's offset
			// and length, so the player reads only this one file.
			AssetFileDescriptor descriptor = getActivity().getAssets().openFd(
					uriFileMp3);
			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			// The player keeps its own reference once setDataSource returns, so the descriptor can
			// be closed here.
			descriptor.close();

			// prepare is synchronous and blocks the calling thread until the player is ready.
			mp.prepare();
			mp.setVolume(1f, 1f);
			mp.setLooping(false);
			mp.start();
		} catch (Exception e) {
			ret = false;
			Toast.makeText(getActivity(), getString(com.mivavo.library.R.string.audio_not_found),
					Toast.LENGTH_SHORT).show();
		}

		return ret;
	}

	/**
	 * Frees the native player resources held by the reused MediaPlayer.
	 */
	@Override
	public void onDestroy() {
		if (mp != null)
			mp.release();
		super.onDestroy();
	}

}
