/*
 * Issues process-wide sequential ids as decimal strings, "1", "2", and so on.
 */
package com.seldevia.bpd.export.xpdl;

public class IdGenerator {

	private static int nextId = 1;
	
	public static String getNextId() {
		int id;
		synchronized (IdGenerator.class) {
			id = nextId++;
		}
		return ""+id;
	}
	
	private IdGenerator() {}
}
