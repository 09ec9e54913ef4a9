/*
 * Holds the model's numbers and recomputes them from a list of postfix equations whenever user
 * edits change an input. Construction loads default values and equations from JSON and runs one
 * full pass. Edits, per-driver resets, a full reset and loading a saved model each change the
 * values map and then run the pass again. Two pieces of state are shared: the values map, which
 * holds both inputs and equation results, and the record of which identifiers each driver's edits
 * touched. That record drives resets and serialization.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Identifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AmeritradeComputationStructure {
	private final Identifier root;
	/**
	 * Tells Equation which tokens are identifiers rather than operators or numeric literals.
	 */
	private final Pattern identifierPattern;
	/**
	 * Maps each driver identifier to every value identifier its edits have set; a driver counts as
	 * modified exactly when it has an entry here.
	 */
	private final Map<Identifier, Set<Identifier>> modifiedDrivers = new HashMap<Identifier, Set<Identifier>>();
	/**
	 * Current value of every input and every equation result; inputs start from the defaults, and
	 * each recalc rewrites the results.
	 */
	private final Map<Identifier, Double> values = new HashMap<Identifier, Double>();
	/**
	 * Unmodifiable snapshot of the loaded values, used to restore inputs on a reset and at the
	 * start of a load.
	 */
	private final Map<Identifier, Double> defaultDriverValues;
	private final List<Equation> equations = new ArrayList<Equation>();
	/**
	 * Same lookup as the rest of the model, so codes read from a saved model map back to the
	 * identifiers already in use.
	 */
	private final IdentifierLookup identifierLookup;
	
	public AmeritradeComputationStructure(String symbol, JSONObject values,
			JSONArray equations, IdentifierLookup identifierLookup) {
		
		// getRoot reads this identifier; unless a default or an equation sets it, getRoot returns
		// null.
		this.root = identifierLookup.get("root" + symbol);
		// Example: with symbol XYZ, "rootXYZ" and "idXYZ.sales" match, but "idXYZ" alone and plain
		// numbers do not.
		identifierPattern = Pattern.compile("(root" + symbol + "|id" + symbol + "\\..*)");
		this.identifierLookup = identifierLookup;
		
		Map<Identifier, Double> defaultValues = new HashMap<Identifier, Double>(); 
		// Numbers may arrive as JSON integers, decimals or strings; extractDouble turns each into
		// a double, with 0.0 for anything unparseable.
		for (String identifier : (Set<String>)values.keySet()) 
			defaultValues.put(identifierLookup.get(identifier), TrefisModuleImpl.extractDouble(values, identifier));
		
		defaultDriverValues = Collections.unmodifiableMap(defaultValues);
		this.values.putAll(defaultDriverValues);
		
		for (Object equationJson : equations) 
			this.equations.add(new Equation((JSONObject)equationJson, identifierLookup));
		
		// Equation results exist in the values map only after this first pass.
		recalc();
	}
	
	public Double getValue(Identifier identifier) {
		return values.get(identifier);
	}
	
	public Double getRoot() {
		return getValue(root);
	}
	
	public void setDriverModification(Identifier driverId, Map<Identifier, Double> newValues) {
		// The recorded keys decide which values a later reset or serialization touches for this
		// driver. A later edit adds its keys to those of the earlier ones.
		Set<Identifier> modifiedDriverIdentifiers = modifiedDrivers.get(driverId);
		if (modifiedDriverIdentifiers == null)
			modifiedDrivers.put(driverId, modifiedDriverIdentifiers = new HashSet<Identifier>());
		modifiedDriverIdentifiers.addAll(newValues.keySet());
		// recalc then overwrites any equation result, so an edit only persists on identifiers that
		// no equation computes.
		values.putAll(newValues);
		recalc();
	}
	
	public void resetDriverModification(Identifier driverId) {
		Set<Identifier> modifiedDriverIdentifiers = modifiedDrivers.get(driverId);
		if (modifiedDriverIdentifiers != null) {
			modifiedDrivers.remove(driverId);
			
			// Only this driver's set is consulted, so an identifier shared with another
			// still-modified driver is reset too.
			for (Identifier identifier : modifiedDriverIdentifiers)
				values.put(identifier, defaultDriverValues.get(identifier));
			
			recalc();
		}
	}
	
	public boolean isModified(Identifier identifier) {
		// True only for driver identifiers with recorded edits, not for the value identifiers
		// those edits changed.
		return modifiedDrivers.containsKey(identifier);
	}
	
	public void resetAllModifications() {
		modifiedDrivers.clear();
		// Clearing first also drops equation results and any values outside the defaults; recalc
		// rebuilds the results.
		values.clear();
		values.putAll(defaultDriverValues);
		recalc();
	}
	
	/**
	 * One pass in list order, storing each result at once so later equations read it. An equation
	 * that reads the result of a later one sees that result's previous value, so the list must be
	 * in dependency order.
	 */
	private void recalc() {
		for (Equation e : equations) 
			values.put(e.getResult(), e.evaluate(values, identifierPattern));
	}
	
	/**
	 * Writes {"values": {code: current value}, "modifiedDrivers": {driver code: [value codes]}}; a
	 * code shared by two drivers appears once in values. A Double's string form always has a
	 * decimal point or exponent, so the values read back as Double on load.
	 */
	public String serializeUserModel() {
		JSONObject result = new JSONObject();
		JSONObject values = new JSONObject(); 
		JSONObject driverToValues = new JSONObject();
		
		for (Identifier driver : modifiedDrivers.keySet()) {
			JSONArray valuesToMaintain = new JSONArray();
			
			Set<Identifier> driverNeighborhood = modifiedDrivers.get(driver);
			for (Identifier neighbor : driverNeighborhood) {
				String neighborCode = ((IdentifierImpl)neighbor).getCode();
				valuesToMaintain.add(neighborCode);
				values.put(neighborCode, this.values.get(neighbor));
			}
			
			driverToValues.put(((IdentifierImpl)driver).getCode(), valuesToMaintain);
		}
		
		result.put("values", values);
		result.put("modifiedDrivers", driverToValues);
		
		return result.toJSONString();
	}
	
	
	public void deserializeUserModel(String modelData) {
		// Copies are taken before any change, so a failed load can restore the exact earlier
		// state, results included, without a recalc.
		Map<Identifier, Set<Identifier>> previousModifiedDrivers = new HashMap<Identifier, Set<Identifier>>(this.modifiedDrivers);
		Map<Identifier, Double> previousValues = new HashMap<Identifier, Double>(this.values);
		try {
	
			// JSONValue.parse returns null on bad input, which then fails at topLevel.get and
			// rolls back.
			JSONObject topLevel = (JSONObject) JSONValue.parse(modelData);
			modifiedDrivers.clear();
			values.clear();
			// Loading starts from the defaults, so current edits that the saved model lacks are
			// discarded.
			values.putAll(this.defaultDriverValues);
			
			// These locals shadow the fields, which is why the fields below are reached through
			// this.
			JSONObject values = (JSONObject) topLevel.get("values");
			JSONObject modifiedDrivers = (JSONObject) topLevel.get("modifiedDrivers");
			
			for (String code : (Set<String>)modifiedDrivers.keySet()) {
				Identifier driver = identifierLookup.get(code);
				Set<Identifier> neighbors = new HashSet<Identifier>();
				JSONArray neighborCodes = (JSONArray) modifiedDrivers.get(code);
				for (Object neighborCode : neighborCodes) {
					Identifier neighbor = identifierLookup.get((String) neighborCode);
					neighbors.add(neighbor);
					// The cast needs a JSON number with a fraction or exponent; a whole number
					// parses as Long, and the load rolls back.
					this.values.put(neighbor, (Double)values.get(neighborCode));
				}
				
				this.modifiedDrivers.put(driver, neighbors);
			}
			
			recalc();
		} catch (Exception ex) {
			// Any parse or cast failure puts back the state from before the load and surfaces as
			// an IllegalArgumentException.
			this.modifiedDrivers.clear();
			this.modifiedDrivers.putAll(previousModifiedDrivers);
			this.values.clear();
			this.values.putAll(previousValues);
			throw new IllegalArgumentException(ex);
		}
		
	}
	
	 

}
