/*
 * Describes one driver and forwards every edit, reset and modified-state query to the
 * TrefisModuleImpl given through setModule, passing the driver identifier as the key. setModule
 * and setDriverIdentifier must run before the forwarding methods, which otherwise dereference
 * null. The overview link is built from the identifier's code, so the identifier must be an
 * IdentifierImpl.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.ChartSeries;
import com.galterio.ameritrade.ChartSeriesType;
import com.galterio.ameritrade.Driver;
import com.galterio.ameritrade.Identifier;

import java.util.List;
import java.util.Map;

/**
 * A driver whose edits and modified state live in its module, keyed by the driver's identifier.
 */
public class DriverImpl implements Driver {

	private TrefisModuleImpl module;
	
	private Identifier driverIdentifier;
	
	private String name;
	
	private String unit;
	
	private List<ChartSeries> chartSeries;
	
	private Double minValue;
	
	public boolean isUserModified() {
		return module.isModified(driverIdentifier);
	}

	public void setDriverModification(Map<Identifier, Double> idToValue) {
		module.setDriverModification(driverIdentifier, idToValue);
	}

	/**
	 * The points of the TREFIS series are handed to the module as the default values.
	 */
	public void resetDriverModification() {
		// A reset is sent once for each TREFIS series; if there is none, nothing is reset.
		for (ChartSeries series : chartSeries)
			if (series.getType() == ChartSeriesType.TREFIS)
				module.resetDriverModification(driverIdentifier, series.getChartData());
	}

	public String getDriverOverviewLink() {
		// For the code idXYZ.units this gives the endpoint base followed by driver/idXYZ.units.
		return TrefisModuleImpl.ANALYST_TEXT_ENDPOINT_BASE + "driver/" + ((IdentifierImpl)driverIdentifier).getCode();
	}

	/**
	 * The model gives no upper bound.
	 */
	public Double getMaxValue() {
		return null;
	}

	public Identifier getDriverIdentifier() {
		return driverIdentifier;
	}

	public void setDriverIdentifier(Identifier driverIdentifier) {
		this.driverIdentifier = driverIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public List<ChartSeries> getChartSeries() {
		return chartSeries;
	}

	public void setChartSeries(List<ChartSeries> chartSeries) {
		this.chartSeries = chartSeries;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public void setModule(TrefisModuleImpl module) {
		this.module = module;
	}

}
