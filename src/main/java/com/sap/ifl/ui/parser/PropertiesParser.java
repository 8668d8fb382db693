package com.sap.ifl.ui.parser;

import com.sap.ifl.ui.util.BidiMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class PropertiesParser is used for parsing properties model. 
 *
 */
public class PropertiesParser extends DefaultHandler {
	
	/** Node Value*/
	String nodeValue = null;
	String nameAttributeValue = null;
	boolean foundKeySet = false;
	String keyType = null;
	String id = null;
	String uiLabel = null;
	String keySet = null;
	
	/* Needed for List */
	private String currentComboListItemLabel = null;
	private BidiMap<String, String> comboListBiDiMap = null;
	
	/* PictogramElement Object */
	PictogramElement pic;
	
	/* Map to store all the information from Properties model xml file */
	HashMap<String,List<KeyStructure>> keyValueStructure = null;
	
	/* Key Structure */
	KeyStructure structure = null;
	
	/* If reading from Resource */
	String fileName = null;
	
	/* If reading from Stream */
	InputStream fileStream = null;
	
	String keySetToFind=null;
	
	List<String> listOfkeySets = null; 
	/**
	 * Static, so labels collected by any parser stay readable through getKeySetUILabel after that
	 * parser is done, and a later keyset with the same name overwrites its label.
	 */
	static Map<String, String> mapOfkeySetsUILabels = new HashMap<String, String>();	
	
	List<List<KeyStructure>> listOfListStructure = null;
	private String keySetUILabel;

	private boolean isEditable=false;

	private String uiInformation;

	private boolean isUIInformation=false;
	
	/**
	 * Method to read a file from the resource on the classpath
	 */
	public PropertiesParser(String fileName,String keySetToFind){
		keyValueStructure = new HashMap<String,List<KeyStructure>>();
		this.fileName = fileName;
		this.keySetToFind=keySetToFind;
		this.listOfkeySets = new ArrayList<String>();
		this.listOfListStructure = new ArrayList<List<KeyStructure>>();
	}
	
	/**
	 * Method to read a file from the stream
	 */
	public PropertiesParser(InputStream fileStream,String keySetToFind){
		keyValueStructure = new HashMap<String,List<KeyStructure>>();
		this.fileStream = fileStream;
		this.keySetToFind=keySetToFind;
		this.listOfkeySets = new ArrayList<String>();
		this.listOfListStructure = new ArrayList<List<KeyStructure>>();
	}
	
	public HashMap<String, List<KeyStructure>> runParser(){
		parseDocument();
		return keyValueStructure;
	}
	
	/**
	 * Method to read the KeySet UI name
	 */
	public static String getKeySetUILabel(String keyset){
		// A keyset recorded without a uilabel attribute maps to null, so its name is returned,
		// just as for an unknown keyset.
		if(mapOfkeySetsUILabels.containsKey(keyset)){
			String ksUILabel = mapOfkeySetsUILabels.get(keyset); 
			return ksUILabel!=null?ksUILabel:keyset;
		}
		return keyset;
	}
	
	/**
	 * Method to read a file from the Properties model xml file
	 */
	private void parseDocument() {
		//get a factory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			//Parser to prevent XXE security vulnerability
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			//get a new instance of parser
			SAXParser sp = spf.newSAXParser();
			if(fileName!=null){
				InputStream resourceAsStream = null;
				try{
					resourceAsStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
					sp.parse(resourceAsStream, this);
				}finally{
					if(resourceAsStream != null){
						resourceAsStream.close();
					}
				}
			}else if(fileStream!=null){
				sp.parse(fileStream, this);
			}
		
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}
	
	/* Method to read the start element of the xml tag */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Cleared at every start tag so text from an earlier element is not read as this element's
		// value.
		this.nodeValue = null;
		this.isUIInformation=false;
		
		if(qName.equalsIgnoreCase("keyset")){
			keySet = attributes.getValue("name");
			// Once a keyset matches, every nested keyset is collected whatever its name. A null
			// keySetToFind matches every top-level keyset.
			if(!foundKeySet){
				if(null==keySetToFind || keySetToFind.equalsIgnoreCase(keySet)){
					foundKeySet = true;
				}
			}
			if(foundKeySet){
				listOfkeySets.add(keySet);
				keySetUILabel = attributes.getValue("uilabel");
				mapOfkeySetsUILabels.put(keySet, keySetUILabel);
				listOfListStructure.add(new ArrayList<KeyStructure>());
			}
		}
		if(foundKeySet){
			if(qName.equalsIgnoreCase("key")){
				keyType = attributes.getValue("type");
				/* init a combo list bidimap*/
				comboListBiDiMap = new BidiMap<String, String>();
				
				/* Reset isEditable Property for each key */
				isEditable=false;
			}
			// keyType is set at the last key start, so a value element takes its label only inside
			// a key of type List.
			if("List".equalsIgnoreCase(keyType) && qName.equalsIgnoreCase("value")){
				currentComboListItemLabel = attributes.getValue("uilabel");
			}
		}

		if("uiInformation".equals(qName))
			isUIInformation=true;
	}
	
	/* Method to read the characters of the xml tag */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// One text node can come in several calls; the chunks are joined until the next start tag
		// clears the value.
		if(this.nodeValue!=null)
		this.nodeValue = this.nodeValue+new String(ch, start, length);
		else
			this.nodeValue = new String(ch, start, length);
	}

	/* Method to read the end element of the xml tag */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// id, uiLabel and uiInformation are not reset per key, so a key without one of these
		// elements gets the previous key's value.
		if(foundKeySet && qName!=null){
			if(qName.equalsIgnoreCase("id")){
				id = nodeValue;
			}
			if(qName.equalsIgnoreCase("uilabel")){
				uiLabel = nodeValue;
			}

			if(qName.equals("isEditable")){
				isEditable=Boolean.parseBoolean(nodeValue);
			}
			
			/* Read the value of the key list, goes back to the key type parsing */
			if(qName.equalsIgnoreCase("value") && nodeValue!=null){
				comboListBiDiMap.put(nodeValue, currentComboListItemLabel);
			}
			
			if (qName.equalsIgnoreCase("uiInformation")) {
				this.uiInformation = nodeValue;
			}
			
			/* All the top level elements ended here */
			if(qName.equalsIgnoreCase("key")){
				structure = new KeyStructure();
				structure.setType(keyType);
				structure.setId(id);
				structure.setUiLabel(uiLabel);
				structure.setEditable(isEditable);
				structure.setControlInformation(this.uiInformation);
				structure.setValuesBiDiMap(comboListBiDiMap);
				// Example: with keysets A and nested B open, the size is 2 and the pointer is 0,
				// so the parent is A. A key directly in A gives -1, so the parent is null.
				int parentPointer=listOfkeySets.size()-2;
				if(parentPointer<0){
					structure.setParentID(null);
				}else{
					structure.setParentID(listOfkeySets.get(parentPointer));
				}
				structure.setValuesBiDiMap(comboListBiDiMap);
				// Keys go into the list of the innermost open keyset.
				listOfListStructure.get(listOfkeySets.size()-1).add(structure);
			}
			
			if(qName.equalsIgnoreCase("keyset")){
				int pointer=listOfkeySets.size()-1;
				// Stored on close, so inner keysets are added before outer ones, and a repeated
				// keyset name replaces the earlier list.
				keyValueStructure.put(listOfkeySets.get(pointer), listOfListStructure.get(pointer));
				listOfkeySets.remove(pointer);
				listOfListStructure.remove(pointer);
				// Collection stops when the outermost collected keyset closes and resumes only
				// when another keyset matches.
				if(listOfkeySets.isEmpty()){
					foundKeySet = false;
				}
			}
		}
	}
}
