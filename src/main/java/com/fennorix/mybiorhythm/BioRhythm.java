/*
 * Plain holder for one stored person: database id, display name and birth time in epoch
 * milliseconds.
 */
package com.fennorix.mybiorhythm;

public class BioRhythm {
	public BioRhythm(long id, String name, long birth){
		this.id = id;
		this.name = name;
		this.birth = birth;
	}
	public long id;
	public String name;
	public long birth;

	/**
	 * Lists show the name.
	 */
	@Override
	public String toString(){
		return name;
	}
}
