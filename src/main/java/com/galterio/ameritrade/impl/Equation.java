/*
 * One model equation read from JSON: the identifier it writes, a non-negative flag and a list of
 * postfix tokens. evaluate runs the tokens on a stack against the current values and returns one
 * double, clamped at zero when flagged.
 */
package com.galterio.ameritrade.impl;

import com.galterio.ameritrade.Identifier;

import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Equation {
	
	private final IdentifierLookup identifierLookup;
	private final Identifier result; 
	private final String[] postfixEquationElements;
	private final boolean nonNegative;
	
	public Equation(JSONObject equation, IdentifierLookup identifierLookup) {
		this.identifierLookup = identifierLookup;
		this.result = identifierLookup.get((String)equation.get("result"));
		// The flag must be present; a missing one fails with a NullPointerException on unboxing.
		nonNegative = ((Boolean)equation.get("nonNegative")).booleanValue();
		
		JSONArray postfixEquation = (JSONArray)equation.get("equation");
		postfixEquationElements = new String[postfixEquation.size()];
		
		
		for (int index = 0; index < postfixEquation.size(); index++)
			postfixEquationElements[index] = (String)postfixEquation.get(index);		
	}
	
	public double evaluate(Map<Identifier, Double> values, Pattern identifierPattern) {
		Stack<Double> data = new Stack<Double>();

		for (String postfixEquationElement : this.postfixEquationElements) {
			
			// Tokens matching the pattern are identifiers; any other token that is not an operator
			// must parse as a number, or evaluate throws NumberFormatException.
			if (identifierPattern.matcher(postfixEquationElement).matches()) {  
				data.push(values.get(identifierLookup.get(postfixEquationElement)));
			} else if ("^".equals(postfixEquationElement)) {
				// For ^, - and / the right operand is popped first, while + and * do not depend on
				// order. Example: with x = 5, the tokens x 3 - 2 ^ give 5 - 3 = 2, then 2 ^ 2 = 4.
				double rightOperand = data.pop();
				data.push(Math.pow(data.pop(), rightOperand));
			} else if ("+".equals(postfixEquationElement)) { 
				data.push(data.pop() + data.pop());
			} else if ("-".equals(postfixEquationElement)) { 
				double rightOperand = data.pop();
				data.push(data.pop() - rightOperand);
			} else if ("*".equals(postfixEquationElement)) { 
				data.push(data.pop() * data.pop());
			} else if ("/".equals(postfixEquationElement)) { 
				double rightOperand = data.pop();
				data.push(data.pop() / rightOperand);
			} else  if ("~".equals(postfixEquationElement)) { 
				// ~ is unary minus and takes one operand.
				data.push(-data.pop());
			} else {
				data.push(Double.parseDouble(postfixEquationElement));
			}
		}
		
		// Leftover operands mean too few operators; too many operators fail earlier with
		// EmptyStackException.
		if (data.size() != 1) 
			throw new RuntimeException("malformed postfix expression in computeHelper for id: " + result);
		
		double value = data.pop();
		// Clamps negatives to 0, so -3 gives 0; NaN stays NaN under Math.max.
		if (nonNegative == true) 
			value = Math.max(value, 0);
		
		return value;
	}
	
	public Identifier getResult() {
		return result;
	}
	
}
