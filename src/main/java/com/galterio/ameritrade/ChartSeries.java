/*
 * Pairs a series type with its ordered list of chart points.
 */
package com.galterio.ameritrade;

import java.util.List;

public interface ChartSeries {
	
	ChartSeriesType getType(); 
	
	List<ChartPoint> getChartData(); 
	
}
