/*
 * Binds a list of CategoryEntry objects to list rows built from the item_category layout. A
 * ListView or similar widget asks for the count, items and ids, then calls getView for each
 * visible row. getView fills a recycled or newly inflated row through a ViewHolder cached in the
 * view's tag. Each row shows the entry's title, its translation, its one-based position and a
 * five-star rating. The entries list is the only state shared between these methods, and it can be
 * swapped through setData.
 */
package com.jalnotia.learnenglish.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishvocabtopic.R;
import com.jalnotia.learnenglish.entry.CategoryEntry;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Public but never assigned here, so it stays null unless a caller sets it.
	 */
	public Resources res;
	ArrayList<CategoryEntry> entries = new ArrayList<CategoryEntry>();

	public CategoryAdapter(Context context, ArrayList<CategoryEntry> data) {
		this.mContext = context;
		// The caller's list is kept by reference, so later changes to it show up on the next
		// redraw.
		this.entries = data;
	}

	public ArrayList<CategoryEntry> getData() {
		return entries;
	}

	/**
	 * Replaces the list reference only; rows change on the next notifyDataSetChanged or redraw.
	 */
	public void setData(ArrayList<CategoryEntry> entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry itself, not from the row position.
		return entries.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder view;
		// A null convertView means no row can be reused, so one is inflated and its child views
		// are looked up once and stored in a ViewHolder tag. Later binds reuse that tag and skip
		// findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_category, null);

			view = new ViewHolder();
			view.tvTitle = (TextView) vi.findViewById(R.id.tv_title);
			view.tvTranslate = (TextView) vi.findViewById(R.id.tv_translate);
			view.tvNumber = (TextView) vi.findViewById(R.id.tv_number);
			view.imgCategory = (ImageView) vi.findViewById(R.id.img_category);
			view.imgStar1 = (ImageView) vi.findViewById(R.id.img_star1);
			view.imgStar2 = (ImageView) vi.findViewById(R.id.img_star2);
			view.imgStar3 = (ImageView) vi.findViewById(R.id.img_star3);
			view.imgStar4 = (ImageView) vi.findViewById(R.id.img_star4);
			view.imgStar5 = (ImageView) vi.findViewById(R.id.img_star5);
			vi.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		CategoryEntry entry = entries.get(position);
		view.tvTitle.setText(entry.getTitle());
		view.tvTranslate.setText(entry.getTranslate());
		// Shows the one-based position, so the first row reads "1". It is not the entry's id.
		view.tvNumber.setText((position + 1) + "");
		// Every branch sets all five stars, because a recycled row still shows the images of
		// whatever entry it held before. A rating of n from 1 to 5 lights the first n stars: 3
		// gives on, on, on, off, off.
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

		// Any other rating, such as 0, a negative value or anything above 5, shows all five stars
		// off.
		default:
			view.imgStar1
			.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		view.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
		
			break;
		}
		return vi;
	}

	/**
	 * Holds the child views of one inflated row so that binding a recycled row needs no view
	 * lookups.
	 */
	static class ViewHolder {
		TextView tvTitle;
		TextView tvTranslate;
		ImageView imgCategory;
		TextView tvNumber;
		ImageView imgStar1;
		ImageView imgStar2;
		ImageView imgStar3;
		ImageView imgStar4;
		ImageView imgStar5;
	}
}
