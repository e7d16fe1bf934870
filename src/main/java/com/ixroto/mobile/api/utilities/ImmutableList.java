package com.ixroto.mobile.api.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ImmutableList class exposes the query methods of a List, plus clear();
 * iteration runs over a copy of the list.
 */
public class ImmutableList
{
    private List mutableList;
    
    public ImmutableList(List list) {
    	// Wraps the caller's list without copying it, so outside changes show in count and
    	// firstObject.
    	mutableList = list;
    }
    
    /**
     * Returns an iterator for the immutable list
     * @return Iterator of the immutable list
     */
    public Iterator listIterator() {
    	// Iterates over a snapshot, so later changes to the list do not affect an iteration in
    	// progress.
    	List iterateList = new ArrayList(mutableList);  
    	return iterateList.iterator(); 
    }
    
    /**
     * Clears the underlying list.
     */
    public void clear() {
    	mutableList.clear();
    }
    
    /**
     * Returns the size of the list
     * @return Size of the list
     */
    public int count() {
    	return mutableList.size();
    }
    
    /**
     * There is no firstObject method in the standard List implementation
     * @return first element of the list
     */
    public Object firstObject() {
    	// Throws IndexOutOfBoundsException when the list is empty.
    	return mutableList.get(0);
    }
}
