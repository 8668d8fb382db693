/*
 * Describes the point-to-point entry of the pattern wizard. Its name and description come from
 * Messages. Its content is the packaged PointToPointPattern template, read through
 * PatternContentUtil and filtered by PatternContentReader for the requested profile. Unlike the
 * mapping and splitter patterns, it builds no model in code.
 */
package com.sap.ifl.pattern.impl;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.it.gnb.ifl.common.pattern.PatternContentReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model for Point to Point Pattern
 *
 */
public class PointToPointPattern implements IPatternSelection {

	private final Logger logger = Logger.getLogger(PointToPointPattern.class.getName());
	/**
	 * Template name passed to PatternContentUtil.getContentStream.
	 */
	private static final String patternName = "PointToPointPattern";
	
	public boolean isEmpty() {
		return false;
	}

	@Override
	public String getDescription() {
		return Messages.PointToPointPattern_0;
	}

	@Override
	public String getName() {
		return Messages.PointToPointPattern_1;
	}

	@Override
	public String getImage() {
		return "wizard/point_to_point.gif";
	}
	
	@Override
	public InputStream getContent(String profileID) {
		InputStream patternStream=null;
		try {
			// Gives null when the template cannot be opened or an IOException occurs; the stream
			// is closed in finally only after the reader returns.
			patternStream = PatternContentUtil.getContentStream(patternName);
			if(patternStream == null) {
				return null;
			}
			return PatternContentReader.getPatternContent(patternStream, profileID);
		} catch (IOException e) {
			logger.log(Level.SEVERE,  new StringBuilder("Failed to get pattern stream").append(e.getMessage()).toString());
		}  
		finally{
			try {
				if(patternStream != null) {
					patternStream.close();
				}
			} catch (IOException e) {
				logger.log(Level.SEVERE,  new StringBuilder("Failed to close pattern stream").append(e.getMessage()).toString());
			}
		}
		return null;
	}



	public Set<String> getSupportedProfiles() {
		// The same three profile ids as the other patterns, in a fresh set on each call.
		String[] profiles =  new String[] { "iflmap" , "hcioem" , "ifl" };
		return new HashSet<String>(Arrays.asList(profiles));
	}


}
