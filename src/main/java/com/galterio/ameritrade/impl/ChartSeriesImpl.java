/*
 * Mutable holder pairing a series type with its list of chart points; the list is stored and
 * returned by reference, so later changes to it show through getChartData.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.ChartPoint;
import com.galterio.ameritrade.ChartSeries;
import com.galterio.ameritrade.ChartSeriesType;

import java.util.List;

public class ChartSeriesImpl implements ChartSeries {

	private ChartSeriesType type;
	
	private List<ChartPoint> chartData;
	
	public ChartSeriesType getType() {
		return type;
	}

	public void setType(ChartSeriesType type) {
		this.type = type;
	}

	public List<ChartPoint> getChartData() {
		return chartData;
	}

	public void setChartData(List<ChartPoint> chartData) {
		this.chartData = chartData;
	}

}
