/*
 * Tree node holding a stored and a user value, cash, debt, bottom and division flags, its children
 * and its top drivers.
 */
package com.galterio.ameritrade;

import java.util.List;

public interface SankeyNode {
	
	Identifier getNodeIdentifier(); 

	String getText();
	
	double getTrefisValue();
	
	double getUserValue();
	
	boolean isCash();
	
	boolean isDebt();
	
	boolean isBottom();
	
	boolean isDivision();
	
	List<SankeyNode> getChildren(); 
	
	List<Driver> getTopDrivers();
	
	String getDivisionOverviewLink();
	
}
