package com.galterio.ameritrade;

/**
 * Opaque key of a node, driver or chart point; one code always yields the same instance.
 */
public interface Identifier {
}
