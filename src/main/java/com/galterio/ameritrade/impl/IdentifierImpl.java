package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Identifier;

/**
 * Wraps the model's code; instances come from IdentifierLookup, so they compare by identity.
 */
public class IdentifierImpl implements Identifier {

	private final String code;
	
	public IdentifierImpl(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String toString() {
		return code;
	}
	
}
