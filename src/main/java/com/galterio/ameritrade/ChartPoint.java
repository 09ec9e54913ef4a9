package com.galterio.ameritrade;

/**
 * One value of a chart series; the identifier is the key for Driver.setDriverModification.
 */
public interface ChartPoint {
	
	Identifier getPointIdentifier();
	
	double getValue();
	
	String getYear();
	
	boolean isProjected();
	
}
