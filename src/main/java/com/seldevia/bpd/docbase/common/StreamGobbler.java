/*
 * Reads a stream line by line on its own thread until end of stream. Lines are traced only when
 * the type is ERROR, and lines of any other type are read and discarded.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread {
	  
	  InputStream m_is;
	  String m_type;

	  /**
	   * The type is matched with equals, so any string equal to ERROR turns tracing on.
	   */
	  static String ERROR = "ERROR";
	  static String OUTPUT = "OUTPUT";
	  
	  StreamGobbler(InputStream is, String type) {
	    m_is = is;
	    m_type = type;
	  }

	  public void run() {		  
		  try {
			  InputStreamReader isr = new InputStreamReader(m_is);
			  BufferedReader br = new BufferedReader(isr);
			  String line = null;

			  // The loop ends at end of stream; an IOException is traced by its message and ends
			  // the thread.
			  while ( (line = br.readLine()) != null) {
				  if (ERROR.equals(m_type)) {
					  Trace.traceMsg(line);
				  }
			  }
		  } catch (IOException ex) {
		      Trace.traceMsg(ex.getMessage());  
		  }
 		  
	  }	    
}
