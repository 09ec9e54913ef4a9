/*
 * One dated point of a driver chart series, filled in through its setters by
 * TrefisModuleImpl.createChartSeries. For USER points, getValue prefers the value the module
 * currently computes for the point identifier, so charts follow user edits without rebuilding
 * points. Points of other types keep the stored value.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.ChartPoint;
import com.galterio.ameritrade.ChartSeriesType;
import com.galterio.ameritrade.Identifier;

public class ChartPointImpl implements ChartPoint {

	private TrefisModuleImpl module;
	
	private ChartSeriesType type;
	
	private Identifier pointIdentifier;
	
	private double value;
	
	private String year;

	private boolean projected;
	
	public Identifier getPointIdentifier() {
		return pointIdentifier;
	}

	public void setPointIdentifier(Identifier pointIdentifier) {
		this.pointIdentifier = pointIdentifier;
	}

	public double getValue() {		
		// The module must be set before a USER point is read; when the model has no value for the
		// identifier, the stored value stands.
		if (type == ChartSeriesType.USER && module.getUserValue(getPointIdentifier()) != null) 
			return module.getUserValue(getPointIdentifier());
		else
			return value;
	}

	public TrefisModuleImpl getModule() {
		return module;
	}

	public void setModule(TrefisModuleImpl module) {
		this.module = module;
	}

	public ChartSeriesType getType() {
		return type;
	}

	public void setType(ChartSeriesType type) {
		this.type = type;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public boolean isProjected() {
		return projected;
	}

	public void setProjected(boolean projected) {
		this.projected = projected;
	}

	
	
}
