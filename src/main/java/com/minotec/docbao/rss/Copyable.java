/*
 * Lets a type create a blank instance and copy its state into another.
 */
package com.minotec.docbao.rss;

public interface Copyable<T> {
	
	public T newInstance();
	
	
	public void copyTo(T dest);
	
	
	public T copy();
}
