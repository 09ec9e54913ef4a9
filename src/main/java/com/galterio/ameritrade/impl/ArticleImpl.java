/*
 * Mutable holder for one article's title, link, text and publication date, filled through setters;
 * the getters return the stored references as they are, and the Date is neither copied nor
 * checked.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Article;

import java.util.Date;

public class ArticleImpl implements Article {

	private String title;
	
	private String link;
	
	private String text;
	
	private Date datePublished;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getDatePublished() {
		return datePublished;
	}

	public void setDatePublished(Date datePublished) {
		this.datePublished = datePublished;
	}

}
