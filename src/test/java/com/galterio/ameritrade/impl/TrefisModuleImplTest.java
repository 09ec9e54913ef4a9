/*
 * Checks TrefisModuleImpl against example/model.json, which is read relative to the working
 * directory, and against small inline models. JUnit builds a fresh instance, and so a fresh
 * module, for each test method, so an edit made in one test never reaches another. The constructor
 * picks drivers by their position in getCompanyWideTopDrivers, and most assertions use fixed
 * numbers from that file, so reordering or changing the sample model breaks them. The price helper
 * builds a one-equation model to test the postfix evaluator by itself.
 */
package com.galterio.ameritrade.impl;

import static org.junit.Assert.*;

import com.galterio.ameritrade.Article;
import com.galterio.ameritrade.ChartPoint;
import com.galterio.ameritrade.ChartSeries;
import com.galterio.ameritrade.ChartSeriesType;
import com.galterio.ameritrade.Driver;
import com.galterio.ameritrade.SankeyNode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Runs each job through the module built from the example's sample model.
 */
public class TrefisModuleImplTest {

	private static final String BASE = TrefisModuleImpl.ANALYST_TEXT_ENDPOINT_BASE;

	private final String json;
	private final TrefisModuleImpl module;
	/**
	 * Indexes 0, 1 and 3 are used because index 2 is the price driver listed again for a second
	 * division.
	 */
	private final Driver units, price, hours;

	public TrefisModuleImplTest() throws Exception {
		json = new String(Files.readAllBytes(Paths.get("example/model.json")), "UTF-8");
		module = new TrefisModuleImpl(json);
		List<Driver> drivers = module.getCompanyWideTopDrivers();
		units = drivers.get(0);
		price = drivers.get(1);
		hours = drivers.get(3);
	}

	/**
	 * In the sample model series 0 is the TREFIS series and series 1 is the USER series.
	 */
	private static ChartPoint point(Driver driver, int series, int index) {
		return driver.getChartSeries().get(series).getChartData().get(index);
	}

	/**
	 * Point 1 is the first projected year; after the edit the USER copy of that point shows the
	 * new value, while the TREFIS point keeps its own.
	 */
	private static void edit(Driver driver, double value) {
		driver.setDriverModification(Collections.singletonMap(point(driver, 0, 1).getPointIdentifier(), value));
	}

	/**
	 * The model holds the values idQ.a = 8 and idQ.b = 2 and one equation whose result is the
	 * root; the assertions below expect the returned price to equal the equation's result, e.g. a
	 * b - gives 6.
	 */
	private static double price(String equation) {
		return new TrefisModuleImpl("{\"symbol\":\"Q\",\"treeData\":{\"priceEstimate\":1.0,\"root\":{\"identifier\":\"rootQ\","
				+ "\"value\":1.0,\"bitFlags\":0,\"child\":[]}},\"divisionData\":{},\"topDivisions\":[],\"values\":{\"idQ.a\":8,\"idQ.b\":2},"
				+ "\"equations\":[{\"result\":\"rootQ\",\"nonNegative\":false,\"equation\":" + equation + "}]}").getUserPrice();
	}

	@Test
	public void loadsPricesLinksAndArticles() {
		assertEquals(12.5, module.getTrefisPrice(), 0);
		// The Trefis price must match exactly, while the recomputed user price may carry
		// floating-point error.
		assertEquals(12.5, module.getUserPrice(), 1e-9);
		assertEquals("http://www.example.com/xyz.pdf", module.getPdfLink());
		assertEquals(BASE + "company/XYZ", module.getCompanyOverviewLink());
		Article article = module.getArticles().get(0);
		assertEquals("XYZ raises its outlook", article.getTitle());
		assertEquals("http://www.example.com/xyz-outlook", article.getLink());
		assertEquals("Widget demand grows.", article.getText());
		assertEquals(1772461800000L, article.getDatePublished().getTime());
		// A timestamp the parser cannot read must make the constructor throw
		// IllegalArgumentException.
		try {
			new TrefisModuleImpl(json.replace("2026-03-02T09:30:00-0500", "March 2"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void buildsTheValueTree() {
		SankeyNode root = module.getTreeData();
		List<SankeyNode> children = root.getChildren();
		SankeyNode widgets = children.get(0), services = children.get(1), cash = children.get(2), debt = children.get(3);
		assertFalse(root.isDivision());
		assertTrue(root.getTopDrivers().isEmpty());
		assertEquals("Widgets", widgets.getText());
		assertEquals("Consulting", services.getText());
		assertEquals(100.0, widgets.getTrefisValue(), 0);
		assertEquals(100.0, widgets.getUserValue(), 1e-9);

		assertTrue(widgets.isDivision() && widgets.isBottom() && !widgets.isCash());
		assertTrue(services.isDivision() && services.isBottom());
		assertTrue(cash.isCash() && !cash.isDebt() && !cash.isDivision() && !cash.isBottom());
		assertTrue(debt.isDebt() && !debt.isCash());

		assertEquals(Arrays.asList(units, price), widgets.getTopDrivers());
		assertEquals(Arrays.asList(price, hours), services.getTopDrivers());
		assertEquals(BASE + "division/idXYZ.widgets", widgets.getDivisionOverviewLink());
		assertNull(cash.getDivisionOverviewLink());
	}

	@Test
	public void listsCompanyWideTopDriversInTopDivisionsOrder() {
		List<Driver> drivers = module.getCompanyWideTopDrivers();
		assertEquals(4, drivers.size());
		assertSame(price, drivers.get(2));
		assertEquals(Arrays.asList("Widgets sold", "Average price", "Average price", "Billable hours"),
				Arrays.asList(units.getName(), price.getName(), drivers.get(2).getName(), hours.getName()));
	}

	@Test
	public void describesADriver() {
		assertEquals("units", units.getUnit());
		assertEquals("$", hours.getUnit());
		assertEquals(0.0, units.getMinValue(), 0);
		assertEquals(0.0, price.getMinValue(), 0);
		assertNull(hours.getMinValue());
		assertNull(units.getMaxValue());
		assertEquals(BASE + "driver/idXYZ.units", units.getDriverOverviewLink());

		List<ChartSeries> series = units.getChartSeries();
		assertEquals(ChartSeriesType.TREFIS, series.get(0).getType());
		assertEquals(ChartSeriesType.USER, series.get(1).getType());
		ChartPoint historical = point(units, 1, 0), projected = point(units, 1, 1);
		assertEquals("2025", historical.getYear());
		assertFalse(historical.isProjected());
		assertEquals(18.0, historical.getValue(), 0);
		assertTrue(projected.isProjected());
		assertEquals(20.0, projected.getValue(), 0);
		assertEquals(4.5, point(price, 0, 0).getValue(), 0);
	}

	@Test
	public void editingADriverRecomputesUserValues() {
		// Raising projected widgets sold from 20 to 30 lifts the Widgets node from 100 to 150 and
		// the user price from 12.5 to 17.5; the Trefis figures stay the same.
		edit(units, 30.0);
		assertEquals(17.5, module.getUserPrice(), 1e-9);
		assertEquals(12.5, module.getTrefisPrice(), 0);
		SankeyNode widgets = module.getTreeData().getChildren().get(0);
		assertEquals(150.0, widgets.getUserValue(), 1e-9);
		assertEquals(100.0, widgets.getTrefisValue(), 0);
		assertEquals(30.0, point(units, 1, 1).getValue(), 0);
		assertEquals(20.0, point(units, 0, 1).getValue(), 0);
		assertTrue(units.isUserModified());
		assertFalse(price.isUserModified());

		// A large negative edit is expected to give a user price of exactly 0, not a negative one.
		edit(units, -100.0);
		assertEquals(0.0, module.getUserPrice(), 0);
	}

	@Test
	public void resetsOneDriverOrAll() {
		edit(units, 30.0);
		edit(price, 6.0);
		// Only the price edit from 5 to 6 remains after this, and it alone gives 15.3, which is
		// 2.8 above 12.5.
		units.resetDriverModification();
		assertFalse(units.isUserModified());
		assertTrue(price.isUserModified());
		assertEquals(15.3, module.getUserPrice(), 1e-9);

		module.resetAllModifications();
		assertFalse(price.isUserModified());
		assertEquals(12.5, module.getUserPrice(), 1e-9);
		// The full reset puts the projected USER price point back at 5.
		assertEquals(5.0, point(price, 1, 1).getValue(), 0);
	}

	@Test
	public void savesAndLoadsTheUserModel() {
		edit(units, 30.0);
		// A fresh module built from the same JSON gets the serialized edits; a price of 17.5 and
		// the modified flag on the first driver alone show that the edit survives the round trip.
		TrefisModuleImpl loaded = new TrefisModuleImpl(json);
		loaded.deserializeUserModel(module.serializeUserModel());
		assertEquals(17.5, loaded.getUserPrice(), 1e-9);
		assertTrue(loaded.getCompanyWideTopDrivers().get(0).isUserModified());
		assertFalse(loaded.getCompanyWideTopDrivers().get(1).isUserModified());
		try {
			loaded.deserializeUserModel("not json");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void evaluatesPostfixEquations() {
		assertEquals(6.0, price("[\"idQ.a\",\"idQ.b\",\"-\"]"), 0);
		assertEquals(4.0, price("[\"idQ.a\",\"idQ.b\",\"/\"]"), 0);
		// ^ is power, so 8 ^ 2 gives 64, and ~ is unary negation taking a single operand.
		assertEquals(64.0, price("[\"idQ.a\",\"idQ.b\",\"^\"]"), 0);
		assertEquals(-8.0, price("[\"idQ.a\",\"~\"]"), 0);
		try {
			// Two operands with no operator is not a complete postfix expression; the error
			// message names the equation's result id, rootQ.
			price("[\"idQ.a\",\"idQ.b\"]");
			fail();
		} catch (RuntimeException expected) {
			assertEquals("malformed postfix expression in computeHelper for id: rootQ", expected.getMessage());
		}
	}

}
