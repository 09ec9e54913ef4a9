/*
 * Builds a whole model from one JSON document and serves it through the TrefisModule interface.
 * The constructor walks the tree JSON recursively, creating nodes and, for division leaves, their
 * top drivers with chart series. It then gathers company-wide top drivers, reads the stored price,
 * builds the computation structure and loads articles. Nodes, drivers, chart points and the
 * computation structure share one IdentifierLookup, so the same code yields the same identifier
 * object everywhere. Nodes and points read user values back from this module's structure, and
 * edits, resets and saving or loading a user model are passed straight to it.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Article;
import com.galterio.ameritrade.ChartPoint;
import com.galterio.ameritrade.ChartSeries;
import com.galterio.ameritrade.ChartSeriesType;
import com.galterio.ameritrade.Driver;
import com.galterio.ameritrade.Identifier;
import com.galterio.ameritrade.SankeyNode;
import com.galterio.ameritrade.TrefisModule;
import com.galterio.giraffe.common.constant.Constant;
import com.galterio.giraffe.common.constant.HierarchyTag;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TrefisModuleImpl implements TrefisModule {

	public static final String ANALYST_TEXT_ENDPOINT_BASE = "http://www.trefis.com/api/ameritrade/text/";
	/**
	 * Stored price from the input; getUserPrice falls back to it.
	 */
	private double trefisPrice;
	private SankeyNodeImpl root;
	private List<Driver> companyWideTopDrivers;
	
	private AmeritradeComputationStructure computationStructure;

	/**
	 * Driver cache filled by getOrCreateDriver, so a driver named by several divisions is one
	 * shared object.
	 */
	private Map<Identifier, DriverImpl> drivers = new HashMap<Identifier, DriverImpl>();
	/**
	 * Every node by identifier, filled by createNode and read by createCompanyWideTopDrivers.
	 */
	private Map<Identifier, SankeyNodeImpl> nodes = new HashMap<Identifier, SankeyNodeImpl>();
	
	private String pdfLink;
	private List<Article> articles;
	private String symbol;
	
	public TrefisModuleImpl(String value) {
		// Local to this module, so identifiers from two modules are distinct objects even for
		// equal codes.
		IdentifierLookup identifierLookup = new IdentifierLookup();
		
		JSONObject json = (JSONObject) JSONValue.parse(value);
		symbol = (String) json.get("symbol");
		JSONObject treeData = (JSONObject)json.get("treeData");
		JSONObject divisionData = (JSONObject)json.get("divisionData");
		JSONObject driverData = (JSONObject)json.get("driverData");
		JSONObject nameOverrides = (JSONObject) json.get("nameOverrides");
		root = createNode((JSONObject)treeData.get("root"), identifierLookup, divisionData, driverData, nameOverrides);
		// Must run after createNode, since it reads the nodes map that createNode fills.
		companyWideTopDrivers = Collections.unmodifiableList(createCompanyWideTopDrivers(json, identifierLookup));
		
		// priceEstimate must parse as a Double; a JSON whole number is a Long and fails the cast.
		trefisPrice = ((Double)treeData.get("priceEstimate")).doubleValue();
		// Passing the same lookup makes the structure's keys the very identifiers held by nodes
		// and chart points.
		computationStructure = new AmeritradeComputationStructure(symbol, (JSONObject)json.get("values"), (JSONArray)json.get("equations"), identifierLookup);
		
		pdfLink = (String) json.get("pdf");
		articles = createArticles((JSONArray)json.get("articles"));
	}

	
	/**
	 * Concatenates the top drivers of each listed node, in topDivisions order. Codes with no node
	 * are skipped, and a driver shared by two listed divisions appears twice.
	 */
	protected List<Driver> createCompanyWideTopDrivers(JSONObject data, IdentifierLookup identifierLookup) {
		JSONArray topDivisionIdentifiers = (JSONArray) data.get("topDivisions");
		List<Driver> topDrivers = new ArrayList<Driver>();
		for (Object divisionIdentifierObject : topDivisionIdentifiers) {
			SankeyNodeImpl division = nodes.get(identifierLookup.get((String)divisionIdentifierObject));
			if (division != null) 
				topDrivers.addAll(division.getTopDrivers()); 
		}
			
		return topDrivers;
	}
	
	
	/**
	 * Builds a node and, depth-first, its whole subtree, registering each node in nodes after its
	 * children; a repeated identifier keeps the last node built.
	 */
	protected SankeyNodeImpl createNode(JSONObject nodeData, IdentifierLookup identifierLookup, JSONObject divisionData, JSONObject driverData, JSONObject nameOverrides) {
		SankeyNodeImpl node = new SankeyNodeImpl();
		
		JSONArray children = (JSONArray) nodeData.get("child");

		long bitFlags = (Long) nodeData.get("bitFlags");
		// value must be a JSON decimal, since a whole number parses as Long and fails this cast.
		double trefisValue = ((Double) nodeData.get("value")).doubleValue();
		// bit 19 marks cash/debt nodes
		boolean cash = (bitFlags & Constant.IS_CASH) != 0; 
		
		Boolean trefisIsNegative = (Boolean) nodeData.get("isNegative");
		if (trefisIsNegative == null)
			trefisIsNegative = false;
		
		Boolean trefisIsBottom = (Boolean) nodeData.get("isBottom");
		if (trefisIsBottom == null)
			trefisIsBottom = false;

		
		// A division is a leaf that is not a cash node, so a leaf with the cash bit set is never a
		// division.
		boolean isDivision = (children.size() == 0) && !cash;  
		
		String trefisIdentifier = (String) nodeData.get("identifier");
		
		node.setModule(this);
		node.setDivision(isDivision);
		
		// Cash nodes split by isNegative: false gives cash and true gives debt, while non-cash
		// nodes are neither.
		node.setCash(cash && !trefisIsNegative);
		node.setDebt(cash && trefisIsNegative);

		// Bottom when the input says so or when the reduced-division bit is set.
		node.setBottom(trefisIsBottom || (bitFlags & Constant.IS_REDUCED_DIVISION) != 0);
		
		node.setNodeIdentifier(identifierLookup.get(trefisIdentifier));
		String text = (String) nodeData.get("text");
		// A name override keyed by the node identifier replaces the input text.
		if (nameOverrides != null && nameOverrides.get(trefisIdentifier) != null) 
			text =  (String) nameOverrides.get(trefisIdentifier);		
		node.setText(text);
		
		if (isDivision) {
			JSONObject divisionTrefisNode = (JSONObject) divisionData.get(trefisIdentifier);
			// A division with no entry in divisionData keeps the empty default top-driver list.
			if (divisionTrefisNode != null) {
				JSONArray divisionTrefisTopForecasts = (JSONArray) divisionTrefisNode.get("topForecasts");
				
				List<Driver> topDrivers = new ArrayList<Driver>(divisionTrefisTopForecasts.size());
				for (Object trefisDriverIdentifierObject : divisionTrefisTopForecasts) {
					String trefisDriverIdentifier = (String)trefisDriverIdentifierObject;
					Driver topDriver = getOrCreateDriver(trefisDriverIdentifier, identifierLookup, driverData, nameOverrides);
					// Forecast codes without driverData are dropped, so this list can be shorter
					// than topForecasts.
					if (topDriver != null) 
						topDrivers.add(topDriver);
				}

				node.setTopDrivers(topDrivers);
			}
		}
		
		node.setTrefisValue(trefisValue);
		
		List<SankeyNode> sankeyChildren = new ArrayList<SankeyNode>(children.size());
		for (int index = 0; index < children.size(); index++) 
			sankeyChildren.add(createNode((JSONObject)children.get(index), identifierLookup, divisionData, driverData, nameOverrides));
		
		node.setChildren(sankeyChildren);
		nodes.put(node.getNodeIdentifier(), node);
		return node;
	}
	
	/**
	 * Returns the cached driver for the code, or builds one from driverData; when driverData has
	 * no entry it returns null and caches nothing, so a later call tries again.
	 */
	protected Driver getOrCreateDriver(String trefisDriverIdentifier, IdentifierLookup identifierLookup, JSONObject driverData, JSONObject nameOverrides) {
		Identifier identifier = identifierLookup.get(trefisDriverIdentifier);
		
		DriverImpl trefisDriver = drivers.get(identifier);
		if (trefisDriver == null) {
			JSONObject trefisDriverNode = (JSONObject) driverData.get(trefisDriverIdentifier);
			if (trefisDriverNode != null) {
				trefisDriver = new DriverImpl();
				drivers.put(identifier, trefisDriver);
			
				// Drivers read their flags from the key bitflags, which must be present.
				long bitFlags = (Long) trefisDriverNode.get("bitflags");
				JSONArray chartSeries = (JSONArray) trefisDriverNode.get("chartData");
	
				// Only the first chartData entry is used, for both series; the USER copy differs
				// only in type, which is what makes its points read computed values.
				JSONObject trefisSeries = (JSONObject)chartSeries.get(0);
								
				trefisDriver.setChartSeries(Collections.unmodifiableList(Arrays.asList(
						createChartSeries(trefisSeries, ChartSeriesType.TREFIS, identifierLookup), 
						createChartSeries(trefisSeries, ChartSeriesType.USER, identifierLookup)
				)));
				
				trefisDriver.setDriverIdentifier(identifier);
				
				// minimum is zero when flagged non-negative, either by bit 2 or by the hierarchy tag
				Double minValue = null;
				if ((bitFlags & Constant.IDENTIFIER_BITFLAG_NONNEGATIVE) != 0) {
					minValue = 0.0;
				} else {
					Long tag = (Long) trefisDriverNode.get("hierarchyTag");
					// A missing tag or one outside the HierarchyTag range is ignored, leaving no
					// minimum.
					if (tag != null && tag >= 0 && tag < HierarchyTag.values().length) 
						if (HierarchyTag.values()[tag.intValue()].isNonNegative())
							minValue = 0.0; 
				}

				// Stays null when neither check applies; this method sets no maximum.
				trefisDriver.setMinValue(minValue);
				trefisDriver.setModule(this);
				String name = (String)trefisDriverNode.get("name");
				// Overrides use the same map as nodes, keyed by driver code.
				if (nameOverrides != null && nameOverrides.get(trefisDriverIdentifier) != null) 
					name = (String) nameOverrides.get(trefisDriverIdentifier);
				
				trefisDriver.setName(name);
				trefisDriver.setUnit(cleanUnit((String) trefisDriverNode.get("unit")));
			}
		}
		
		return trefisDriver;
		 
	}
	
	private static final Pattern unitCleanerPattern = Pattern.compile("\\s*\\b(Mil|Bil|K)\\b\\s*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Strips a Mil, Bil or K scale word and the spaces around it, ignoring case, so "$ Mil"
	 * becomes "$"; letters inside a longer word such as "kg" stay. A null unit gives "".
	 */
	protected static String cleanUnit(String unit) {
		return (unit == null) ? "" : unitCleanerPattern.matcher(unit).replaceAll("");
	}
	
	/**
	 * Builds a series of the given type from the JSON array under "array"; each point gets this
	 * module so USER points can read computed values.
	 */
	protected ChartSeries createChartSeries(JSONObject series, ChartSeriesType type, IdentifierLookup identifierLookup) {
		ChartSeriesImpl newSeries = new ChartSeriesImpl();
		newSeries.setType(type);
		
		JSONArray trefisSeriesData = (JSONArray)series.get("array");  
		List<ChartPoint> points = new ArrayList<ChartPoint>(trefisSeriesData.size());
		for (Object chartPointObject : trefisSeriesData) {
			JSONObject pointJson = (JSONObject)chartPointObject;
			ChartPointImpl point = new ChartPointImpl();
			point.setModule(this);
			point.setType(type);
			point.setPointIdentifier(identifierLookup.get((String)pointJson.get("Identifier")));
			// Historical must be present; projected is its negation, so historical points are not
			// projected.
			point.setProjected(!((Boolean)pointJson.get("Historical")).booleanValue());
			// Goes through extractDouble, so integers, decimals and numeric strings all work, and
			// anything else becomes 0.0.
			point.setValue(extractDouble(pointJson, "Value"));
			point.setYear((String) pointJson.get("Year"));
			
			points.add(point);
		} 
		
		newSeries.setChartData(points);
		return newSeries;
	}
	
	/**
	 * Expects a numeric zone offset such as -0500. Each module has its own, as SimpleDateFormat is
	 * not thread-safe.
	 */
	private final DateFormat articleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	/**
	 * A missing articles array gives an empty list; one unparseable date throws
	 * IllegalArgumentException, which fails the constructor.
	 */
	protected List<Article> createArticles(JSONArray articlesData) {
		List<Article> articles = new ArrayList<Article>(5);
	
		if (articlesData != null) {
			for (Object articleObject : articlesData) {
				JSONObject articleJson = (JSONObject) articleObject;
				ArticleImpl newArticle = new ArticleImpl();
				try {
					newArticle.setDatePublished(articleDateFormat.parse((String) articleJson.get("date")));
				} catch (ParseException ex) {
					throw new IllegalArgumentException(ex);
				}
				newArticle.setLink((String) articleJson.get("link"));
				newArticle.setText((String)articleJson.get("text"));
				newArticle.setTitle((String)articleJson.get("title"));
				
				articles.add(newArticle);
			}			
		}

		return Collections.unmodifiableList(articles);
	}
	
	/**
	 * Returns null when the model holds no value for the identifier; callers then fall back to
	 * their stored values.
	 */
	protected Double getUserValue(Identifier id) {
		return computationStructure.getValue(id);
	}
	
	public double getTrefisPrice() {
		return trefisPrice;
	}

	public double getUserPrice() {
		// Root value from the model, or the stored price if the model never set the root.
		Double override = computationStructure.getRoot();
		return (override != null) ? override.doubleValue() : getTrefisPrice();
	}

	public SankeyNode getTreeData() {
		return root;
	}

	public List<Driver> getCompanyWideTopDrivers() {
		return companyWideTopDrivers;
	}

	public void resetAllModifications() {
		computationStructure.resetAllModifications();
	}

	public void setDriverModification(Identifier trefisDriverIdentifier,
			Map<Identifier, Double> proposedChanges) {
		computationStructure.setDriverModification(trefisDriverIdentifier, proposedChanges);
	}

	public void resetDriverModification(Identifier trefisDriverIdentifier, List<ChartPoint> defaultValues) {
		computationStructure.resetDriverModification(trefisDriverIdentifier);
	}
	
	public boolean isModified(Identifier identifier) {
		return computationStructure.isModified(identifier);
	}
	
	/**
	 * Reads a number stored as Long, Double or String; missing keys, other types and unparseable
	 * strings give 0.0. Examples: 7 gives 7.0, "12.5" gives 12.5 and "n/a" gives 0.0.
	 */
	public static double extractDouble(JSONObject pointJson, String key) {
		Object mayBeDouble = pointJson.get(key);
		if (mayBeDouble instanceof Long) {
			return ((Long)mayBeDouble).longValue();
		} else if (mayBeDouble instanceof Double) {
			return ((Double)mayBeDouble).doubleValue();
		} else if (mayBeDouble instanceof String) {
			try {
				return Double.parseDouble((String)mayBeDouble);
			} catch (Exception ex) {
				return 0.0;
			}
		} else {
			return 0.0;
		}
	}

	public String serializeUserModel() {
		return computationStructure.serializeUserModel();
	}


	public void deserializeUserModel(String modelData) {
		computationStructure.deserializeUserModel(modelData);
	}


	public String getPdfLink() {
		return pdfLink;
	}


	public List<Article> getArticles() {
		return articles;
	}


	public String getCompanyOverviewLink() {
		// The link is the shared text endpoint base followed by "company/" and the symbol.
		return ANALYST_TEXT_ENDPOINT_BASE + "company/" + symbol; 
	}
	
	

}
