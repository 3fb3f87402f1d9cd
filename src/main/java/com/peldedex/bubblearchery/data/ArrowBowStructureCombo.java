/*
 * Pairs one bow's shape data with its arrow's, as public fields.
 */
package com.peldedex.bubblearchery.data;

public class ArrowBowStructureCombo {
    public BowStructure bowStructure;
    public ArrowStructure arrowStructure;
}
