/*
 * Entry point to one model: stored and user price, the value tree, top drivers, resetting, saving
 * and loading user edits, plus links and articles.
 */
package com.galterio.ameritrade;

import java.util.List;

public interface TrefisModule {

	double getTrefisPrice();
	
	double getUserPrice();
	
	SankeyNode getTreeData(); 
	
	List<Driver> getCompanyWideTopDrivers();

	void resetAllModifications();

	String serializeUserModel();

	void deserializeUserModel(String data);
	
	String getPdfLink();
	
	List<Article> getArticles(); 
	
	String getCompanyOverviewLink();
	
}
