/*
 * Holds one table row as column-name to value strings, storing null values as empty strings and
 * returning only a read-only view of the row.
 */
package com.sap.ifl.ui.properties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AttributeTableItemModel{
	Map<String, String> item = new HashMap<String, String>();
	public void setItem(String colName, String colVal){
		if(colVal != null){
			item.put(colName, colVal);
		}else{
			item.put(colName, "");
		}
		
	}
	
	public Map<String, String> getItem(){
		return Collections.unmodifiableMap(item);
	}
	
	public String getColVal(String colName){
		
		if(item.get(colName) == null){
			return "";
		}else{
			return item.get(colName);
		}
		
	}
}
