/*
 * Pixel offsets and sizes used to place an image and a text label inside shapes. The image values
 * set a 16 by 16 box offset by 3 and 1, and the text values set a label height and a y offset.
 */
package com.sap.ifl.ui.util;

/**
 * Content adjustment values specific to shapes of different size
 * 
 */
public class ShapeConstants {

	public static final int IMG_Y_CONTENT_MODIFIER = 1;

	public static final int IMG_X_CONTENT_MODIFIER = 3;

	public static final int IMG_WIDTH_CONTENT_MODIFIER = 16;

	public static final int IMG_HEIGHT_CONTENT_MODIFIER = 16;

	public static final int TEXT_HEIGHT_CONTENT_MODIFIER = 35;

	public static final int TEXT_Y_CONTENT_MODIFIER = 12;
	
	public static final int TEXT_X_CONTENT_MODIFIER = 0;

	/**
	 * Vertical text offset separate from TEXT_Y_CONTENT_MODIFIER, named for service call shapes.
	 */
	public static final int TEXT_Y_SERVICE_CALL = 16;

}
