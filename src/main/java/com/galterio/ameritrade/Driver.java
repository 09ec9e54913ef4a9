/*
 * Contract for an adjustable model input: its identity, name and unit, chart series, optional
 * bounds, and calls that apply or clear a user edit.
 */
package com.galterio.ameritrade;

import java.util.List;
import java.util.Map;

public interface Driver {
	
	Identifier getDriverIdentifier();
	
	String getName();
	
	String getUnit();
	
	boolean isUserModified(); 
	
	List<ChartSeries> getChartSeries();
	
	Double getMinValue(); 
	
	Double getMaxValue();
	
	void setDriverModification(Map<Identifier, Double> idToValue);

	void resetDriverModification();
	
	String getDriverOverviewLink();
	
}
