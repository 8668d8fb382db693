/*
 * Combines the pattern contract with JFace ISelection, so a pattern can act as a viewer selection.
 */
package com.sap.ifl.pattern;

import com.sap.it.gnb.ifl.common.pattern.IPattern;

import org.eclipse.jface.viewers.ISelection;

public interface IPatternSelection extends IPattern, ISelection {

}
