/*
 * Interns identifiers by code: the first request creates one, and later requests for the same code
 * return that same object, so maps keyed by identifiers agree.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Identifier;

import java.util.HashMap;
import java.util.Map;

public class IdentifierLookup {

    private Map<String,Identifier> identifiers = new HashMap<String,Identifier>();

    public Identifier get(String code) {
        Identifier result = identifiers.get(code);
        if (result == null) {
            result = new IdentifierImpl(code);
            identifiers.put(code, result);
        }
        return result;
    }

}
