package com.sap.ifl.ui.parser;

import com.sap.ifl.ui.util.BidiMap;

/**
 *   This Class is used to store the key value structure in memory
 *   Key being the Type and the Value defines the Id.
 */
public class KeyStructure {
	
	/** The id. */
	private String id=null;
	
	/** The type. */
	private String type=null;
	
	/** Parent ID */
	private String ParentID = null;
	
	/**
	 * Stays null until set. PropertiesParser sets a new map for every key, which stays empty
	 * unless the key holds value elements.
	 */
	private BidiMap<String, String> valuesBiDiMap = null;

	/** UI Label */
	private String uiLabel = null;

	private boolean isEditable=false;

	/**
	 * Starts as an empty string, but setControlInformation accepts null, and PropertiesParser
	 * passes null when no uiInformation was read.
	 */
	private String controlInformation="";
	/**
	 * Gets the id.
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * Gets the UI Label
	 * @return UI label
	 */
	public String getUiLabel() {
		return uiLabel;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	public void setType(String type){
		this.type=type;
	}
	/**
	 * Sets the id.
	 * @param id the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Null marks a key whose keyset is not nested inside another collected keyset.
	 */
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	/* Parent ID*/
	public String getParentID() {
		return ParentID;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Sets the UI Label
	 * @param uiLabel the UI label
	 */
	public void setUiLabel(String uiLabel) {
		this.uiLabel = uiLabel;
	}

	/**
	 * Method to get the uiInformation of the element.
	 * @return the uiInformation
	 */
	public String getControlInformation() {
		return controlInformation;
	}
	/**
	 * Method to set the uiInformation of the element.
	 * @param controlInformation the uiInformation
	 */
	public void setControlInformation(String controlInformation) {
		this.controlInformation = controlInformation;

	}

	public BidiMap<String, String> getValuesBiDiMap() {
		return valuesBiDiMap;
	}

	public void setValuesBiDiMap(BidiMap<String, String> valuesBiDiMap) {
		this.valuesBiDiMap = valuesBiDiMap;
	}
	
	
}
