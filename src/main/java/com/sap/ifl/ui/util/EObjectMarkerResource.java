/*
 * Pairs one EMF object with the workspace markers collected for it. Callers read the list only as
 * a read-only view and add markers one at a time; null markers are ignored.
 */
package com.sap.ifl.ui.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.emf.ecore.EObject;

public class EObjectMarkerResource  {

	private EObject eobject;
	private List<IMarker> markerList = new ArrayList<IMarker>();
	
	public EObjectMarkerResource() {
	}

	public EObject getEObject() {
		return eobject;
	}


	public void setEObject(EObject eobj) {
		this.eobject = eobj;
	}

	public List<IMarker> getMarkerList() {
		return Collections.unmodifiableList(markerList);
	}

	public void addMarker(IMarker marker) {
		if(marker!=null){
			markerList.add(marker);
		}
	}

}
