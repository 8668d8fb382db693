package com.sap.it.gnb.ifl.common.pattern;

import com.sap.ifl.pattern.impl.ContentBasedRoutingPattern;
import com.sap.ifl.pattern.impl.ContentFilterPattern;
import com.sap.ifl.pattern.impl.DecoderPattern;
import com.sap.ifl.pattern.impl.EncoderPattern;
import com.sap.ifl.pattern.impl.InterfaceSplitPattern;
import com.sap.ifl.pattern.impl.MappingPattern;
import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.pattern.impl.SplitterPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the integration patterns.
 */
public class PatternFactory {

	/**
	 * New instances of the patterns that support the profile, in wizard order. A null profile
	 * (a project that names none) gets all patterns.
	 */
	public static List<IPattern> getSupportedPatterns(String profileID) {
		IPattern[] all = { new PointToPointPattern(), new MappingPattern(), new ContentBasedRoutingPattern(),
				new ContentFilterPattern(), new SplitterPattern(), new InterfaceSplitPattern(), new EncoderPattern(),
				new DecoderPattern() };
		List<IPattern> patterns = new ArrayList<IPattern>();
		for (IPattern pattern : all) {
			if (profileID == null || pattern.getSupportedProfiles().contains(profileID)) {
				patterns.add(pattern);
			}
		}
		return patterns;
	}
}
