/*
 * Read-only view of a published article: title, link, text and date.
 */
package com.galterio.ameritrade;

import java.util.Date;

public interface Article {
	public String getTitle();
	public String getLink(); 
	public String getText();
	public Date getDatePublished();
}
