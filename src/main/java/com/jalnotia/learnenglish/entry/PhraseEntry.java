package com.jalnotia.learnenglish.entry;

import java.io.Serializable;

/**
 * One phrase with its translation, sound name, practice star and favourite flag. Serializable
 * because it travels in intents and fragment arguments.
 */
public class PhraseEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	// Never null: callers call equals on it.
	private String translate = "";
	private String mp3;
	private int type;
	private int star;
	private boolean remind;
	private String viRaw;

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
		this.translate = translate == null ? "" : translate;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public String getViRaw() {
		return viRaw;
	}

	public void setViRaw(String viRaw) {
		this.viRaw = viRaw;
	}
}
