/*
 * Describes a content-based routing pattern. Its name and description come from Messages, its icon
 * is a fixed path, and it supports three profiles. getContent looks up the stored pattern in
 * PatternContentUtil by its key. It then hands that stream, with the caller's profile ID, to
 * PatternContentReader.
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

public class ContentBasedRoutingPattern implements IPatternSelection {

	/**
	 * Key handed to PatternContentUtil to find this pattern's stored content.
	 */
	private static final String patternName = "ContentBasedRoutingPattern"; //$NON-NLS-1$
	private final Logger logger = Logger.getLogger(ContentBasedRoutingPattern.class.getName());

	/**
	 * Always false, so JFace treats a selection holding this pattern as non-empty.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	@Override
	public String getDescription() {
		return Messages.ContentBasedRoutingPattern_0;
	}
	@Override
	public String getName() {
		return Messages.ContentBasedRoutingPattern_1;
	}
	@Override
	public String getImage() {
		return "wizard/routing_split.gif"; //$NON-NLS-1$
	}
	/**
	 * Yields null when no stream is found or when an IOException is caught and logged. The finally
	 * block closes the source stream on every path, including after a successful read.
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
	/**
	 * Builds a new mutable set on each call, so a caller that changes it affects no later result.
	 */
	public Set<String> getSupportedProfiles() {
		return new HashSet<>(Arrays.asList("iflmap", "hcioem","ifl")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
