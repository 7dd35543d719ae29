package com.sydabex.preschoolapp.teacherapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds parsed XML objects, one map of field name to value per object. LinkedHashMap keeps the
 * fields in insertion order.
 */
public class XmlObjectContainer
{
	String m_xmlElement;                                                 // Holds the name of the XML element
	ArrayList<LinkedHashMap<String,String>> ObjectsArray;                // Contains the list of parsed objects

	XmlObjectContainer() {
		ObjectsArray = new ArrayList<LinkedHashMap<String,String>>();
	}

	// Returns the number of objects held in ObjectsArray
	//
    public int getNumObjects() {
    	return ObjectsArray.size();
	} 	

    // Returns the object located in the m_index position in ObjectsArray
    //
    public LinkedHashMap<String,String> getObjectItemForGivenObjectIndex(int m_index) {
    	// Throws IndexOutOfBoundsException unless 0 <= m_index < getNumObjects().
    	return ObjectsArray.get(m_index);
	}
}
