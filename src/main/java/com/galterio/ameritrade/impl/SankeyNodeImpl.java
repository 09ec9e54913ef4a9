/*
 * Mutable node of the value tree, built and populated through its setters by
 * TrefisModuleImpl.createNode. It keeps the stored value from the input, while getUserValue asks
 * the owning module for the value the model currently computes. As a result the tree reflects user
 * edits without being rebuilt.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Driver;
import com.galterio.ameritrade.Identifier;
import com.galterio.ameritrade.SankeyNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SankeyNodeImpl implements SankeyNode {
	
	/**
	 * Needed by getUserValue and must be set before that is called.
	 */
	private TrefisModuleImpl module;
	
	private Identifier nodeIdentifier; 

	private String text;
	
	private double trefisValue;
	
	private boolean cash;
	
	private boolean debt;
	
	private boolean bottom;
	
	private boolean division;
	
	/**
	 * Stays null until setChildren is called; createNode always sets it, to an empty list for
	 * leaves.
	 */
	private List<SankeyNode> children;

	/**
	 * Default for nodes that are not divisions or have no division data: an empty list that
	 * rejects changes.
	 */
	private List<Driver> topDrivers = Collections.unmodifiableList(new ArrayList<Driver>(0));
	
	public double getUserValue() {
		Double override = module.getUserValue(getNodeIdentifier());
		// Falls back to the stored value when the model has no value for this identifier.
		return (override != null) ? override.doubleValue() : getTrefisValue();
	}
	
	public Identifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public void setNodeIdentifier(Identifier nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	public double getTrefisValue() {
		return trefisValue;
	}

	public void setTrefisValue(double value) {
		this.trefisValue = value;
	}

	public boolean isCash() {
		return cash;
	}

	public void setCash(boolean cash) {
		this.cash = cash;
	}

	public boolean isDebt() {
		return debt;
	}

	public void setDebt(boolean debt) {
		this.debt = debt;
	}

	public boolean isBottom() {
		return bottom;
	}

	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}

	public boolean isDivision() {
		return division;
	}

	public void setDivision(boolean division) {
		this.division = division;
	}

	public List<SankeyNode> getChildren() {
		return children;
	}

	public void setChildren(List<SankeyNode> children) {
		this.children = children;
	}

	public List<Driver> getTopDrivers() {
		return topDrivers;
	}

	public void setTopDrivers(List<Driver> topDrivers) {
		this.topDrivers = topDrivers;
	}

	public TrefisModuleImpl getModule() {
		return module;
	}

	public void setModule(TrefisModuleImpl module) {
		this.module = module;
	}

	public String getDivisionOverviewLink() {
		// Only division nodes have a link, built by appending the node's code to the shared text
		// endpoint base.
		return isDivision() ? TrefisModuleImpl.ANALYST_TEXT_ENDPOINT_BASE + "division/" + ((IdentifierImpl)nodeIdentifier).getCode() : null;
	}

}
