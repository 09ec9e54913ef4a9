/*
 * Kinds of chart series; USER points read computed values, other types keep stored ones.
 */
package com.galterio.ameritrade;

public enum ChartSeriesType {
	TREFIS,
	USER,
	COMPETITION,
	COMPARABLE
}
