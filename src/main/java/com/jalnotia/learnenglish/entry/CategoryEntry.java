/*
 * Holds one category row's values as plain fields with getters and setters; lists and the bookmark
 * store fill and read it, and nothing here is checked or derived.
 */
package com.jalnotia.learnenglish.entry;

/**
 * A topic category. Type 1 comes from the communicate database, type 2 from the topic database.
 */
public class CategoryEntry {
	private int id;
	private String title;
	private String translate;
	private String thumbnai;
	/**
	 * The stored category star; the tests expect the integer mean of its phrase stars, such as (5
	 * + 4 + 0) / 3 = 3.
	 */
	private int star;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public void setThumbnai(String thumbnai) {
		this.thumbnai = thumbnai;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
