/*
 * Describes a decoder pattern whose description comes from Messages while its name is a fixed
 * literal. getContent fetches a stream under the pattern key and lets PatternContentReader build
 * the content for the given profile ID. It returns null when that fails.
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

public class DecoderPattern implements IPatternSelection {

	/**
	 * Lookup key for this pattern's stored content in PatternContentUtil.
	 */
	private static final String patternName = "DecoderPattern"; //$NON-NLS-1$
	private final Logger logger = Logger.getLogger(DecoderPattern.class.getName());
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public String getDescription() {
		return Messages.DecoderPattern_0;
	}

	@Override
	public String getName() {
		return "Decoder"; //$NON-NLS-1$
	}

	@Override
	public String getImage() {
		return "wizard/decoder.png"; //$NON-NLS-1$
	}
	/**
	 * Returned as a new mutable HashSet on each call; the listed order is not kept.
	 */
	public Set<String> getSupportedProfiles() {
		return new HashSet<>(Arrays.asList("iflmap", "hcioem","ifl")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Closes the looked-up stream in finally whether the read succeeds, the stream is missing, or
	 * an IOException is logged. The last two cases return null.
	 */
	@Override
	public InputStream getContent(String profileID) {
		InputStream inputStream = null;
		try {
			inputStream = PatternContentUtil.getContentStream(patternName);
			if (null != inputStream) {
				return PatternContentReader.getPatternContent(inputStream, profileID);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Failed to get pattern stream" + e.getMessage()); //$NON-NLS-1$
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Failed to close pattern stream" + e.getMessage()); //$NON-NLS-1$
			}		
		}
		return null;
	}
}
