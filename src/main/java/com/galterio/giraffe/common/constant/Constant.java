package com.galterio.giraffe.common.constant;

public class Constant 
{
	
	public static final int MAX_DIVISION_NAME_LENGTH = 26;
	public static final int MAX_DRIVER_NAME_LENGTH = 50;
		
	/**
	 * Identifier types are plain sequential values, not bits; compare them with == rather than
	 * masking.
	 */
	public static final int ID_EXPRESSION = 0;
	public static final int ID_TEXT = 1;
	public static final int ID_VALUE = 2;
	public static final int ID_COLLECTION = 3;
	
	
	/**
	 * Each flag is a single bit, so several can be ORed into one int and tested by masking.
	 */
	public static final int IDENTIFIER_BITFLAG_CORPORATE =          0x00000001;	// Corporate identifier
	public static final int IDENTIFIER_BITFLAG_MACRO =              0x00000002;	// Macro identifier
	public static final int IDENTIFIER_BITFLAG_NONNEGATIVE =        0x00000004; // Non-negative indentifier
	public static final int IDENTIFIER_BITFLAG_TOP_FORECAST =       0x00000008; // Special Forecast designator for company/macro
	public static final int IDENTIFIER_BITFLAG_NOT_TOP_FORECAST =   0x00000010; // Special Forecast designator for company/macro
	public static final int IDENTIFIER_BITFLAG_TOP_COMPANY_FORECAST = 0x00000020; // Special Forecast designator for company/macro
	public static final int IDENTIFIER_BITFLAG_END =                0x00000040; // Expression ends with this identifier
	public static final int IDENTIFIER_BITFLAG_BOTTOM =             0x00000080;
	public static final int IDENTIFIER_BITFLAG_BENCHMARK =          0x00000100; // Benchmark forecast expression identifier;
	public static final int IDENTIFIER_BITFLAG_NON_EBITDA =			0x00000200; // Part may be an expression part of the EBITDA of the general hierarchy

	/**
	 * IS_ESTIMATE and IS_DIVISION reuse bits 0x100 and 0x200 of the identifier bitflags above, so
	 * the two flag sets must be kept in separate ints and never tested against each other's masks.
	 */
	public static final int IS_ESTIMATE =                 0x00000100; // Flag for part if it is an estimate  
	public static final int IS_DIVISION =                 0x00000200; // Flag for part if it is a division
	public static final int IS_STOP =       	          0x00000400; // Flag for a part that stops rules from moving up the tree
	public static final int IS_DRIVER =       	          0x00001000; // Flag for a part that is a driver
	public static final int IS_CASH =                     0x00080000; // Flag for a part that is cash
	public static final int IS_EXCEPTION =                0x00100000; // Flag for a part that is an exception
	public static final int IS_PROFITS =                  0x00200000; // Flag for a part that is profits
	public static final int IS_REVENUE_OR_COSTS =         0x00400000; // Flag for a part that is revenue or costs
	public static final int IS_REDUCED_DIVISION =         0x00800000;

	/**
	 * OPERATION_SUCCESS (0) and SUCCESS (4) are distinct codes, so a caller must test for the one
	 * its operation returns.
	 */
	public static final int OPERATION_SUCCESS             = 0;
	public static final int ALREADY_REGISTERED            = 1;
	public static final int OPERATION_FAILED              = 2;
	public static final int INCORRECT_EMAIL_ADDRESS       = 3;
	public static final int SUCCESS                       = 4;
	public static final int UNABLE_TO_UPDATE_PASSWORD     = 5;
	public static final int INVALID_USER                  = 6;
	public static final int NICKNAME_TAKEN                = 7;
	public static final int NICKNAME_BLANK                = 8;
	public static final int PASSWORD_BLANK                = 9;
	public static final int INCORRECT_PASSWORD            = 10;
	public static final int CANT_CONFIRM_FB_EMAIL		  = 11;

	
	public static final int DEMOGRAPHIC_ANSWER_ONE_FUNDAMENTAL = 1;
	public static final int DEMOGRAPHIC_ANSWER_TWO_TECHNICAL = 2;

	
	/**
	 * Accepts only the all-lowercase or capitalised spelling; any other casing or an unknown name
	 * returns -1, which matches none of the is* type tests. A null argument throws
	 * NullPointerException.
	 */
	public static int identifierConstant(String sIdentifier)
	{
		if (sIdentifier.equals("expression") || sIdentifier.equals("Expression"))
			return ID_EXPRESSION;
		else if (sIdentifier.equals("value") || sIdentifier.equals("Value"))
			return ID_VALUE;
		else if (sIdentifier.equals("text") || sIdentifier.equals("Text"))
			return ID_TEXT;
		else if (sIdentifier.equals("collection") || sIdentifier.equals("Collection"))
			return ID_COLLECTION;
		
		return -1;		
	}

	public static boolean isExpression(int identifierType)
	{
		if (identifierType == ID_EXPRESSION)
			return true;
		return false;
	}
	
	public static boolean isText(int identifierType)
	{
		if (identifierType == ID_TEXT)
			return true;
		return false;
	}

	public static boolean isValue(int identifierType)
	{
		if (identifierType == ID_VALUE)
			return true;
		return false;
	}

	public static boolean isCollection(int identifierType)
	{
		if (identifierType == ID_COLLECTION)
			return true;
		return false;
	}

	/**
	 * True when the bit is set, whatever other bits are set too; 0x0600 counts as both a stop and
	 * a division.
	 */
	public static boolean isStop(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_STOP) == IS_STOP)
			return true;
		return false;
	}
	
	public static boolean isEstimate(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_ESTIMATE) == IS_ESTIMATE)
			return true;
		return false;
	}

	public static boolean isDivision(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_DIVISION) == IS_DIVISION)
			return true;
		return false;
	}
	
	public static boolean isDriver(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_DRIVER) == IS_DRIVER)
			return true;
		return false;
	}
	
	public static boolean isCash(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_CASH) == IS_CASH)
			return true;
		return false;
	}

	public static boolean isReducedDivision(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_REDUCED_DIVISION) == IS_REDUCED_DIVISION)
			return true;
		return false;
	}
	
	public static boolean isException(int identifierTypeMods)
	{
		if ((identifierTypeMods & IS_EXCEPTION) == IS_EXCEPTION)
			return true;
		return false;
	}
}
