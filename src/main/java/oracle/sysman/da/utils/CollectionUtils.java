package oracle.sysman.da.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CollectionUtils {
	
	/**
	 * given Hash table return a deliminated String for use on command line
	 * @param table containing hash name-values
	 * @return String deliminated
	 */
	public static String toParamString(Hashtable table)
	{
		int count = 0;
		StringBuffer temp = new StringBuffer("");
		String key = null;
		// Hashtable key order is unspecified, so the pair order in the result is not stable;
		// values with spaces are not quoted.
		for (Enumeration e = table.keys(); e.hasMoreElements();)
		{
			key = (String)e.nextElement();
			if (count > 0)
				temp.append(" "+key+"="+table.get(key));
			else
				temp.append(key+"="+table.get(key));
			count++;
		}	
		return temp.toString();
	}
	
	/**
	 * given Hash table print to system out
	 * @param table containing hash name-values
	 */
	public static void printHashtable( Hashtable table)
	{
		int sz = table.size();
		System.out.println("Total Count: " + sz);  
		String key = null;
		for (Enumeration e = table.keys(); e.hasMoreElements();)
		{
			key = (String)e.nextElement();
			System.out.println("KEY: " + key + "=" + table.get(key));  
		}
	}
	
	/**
	 * given Map print to system out
	 * @param map containing name-values
	 */
	public static void printMap( Map map)
	{
		int sz = map.size();
		System.out.println("Total Count: " + sz);  
		for(Object key : map.keySet())
		{
			Object value = map.get(key);
			System.out.println("KEY: " + key + "=" + value);  
		}
	}
	
	/**
	 * given Hash table print to system out and save it to a file
	 * @param table containing hash name-values
	 * @param fname file to write to
	 */
	public static void saveHashtable( Hashtable table, String fname)
	{
		StringBuffer sb = new StringBuffer();
		int sz = table.size();
		System.out.println("Total Count: " + sz);  
		String key = null;
		for (Enumeration e = table.keys(); e.hasMoreElements();)
		{
			key = (String)e.nextElement();
			System.out.println("KEY: " + key + "=" + table.get(key));  
			sb.append(key+ "=" + table.get(key)+"\n");
		}
		// An empty table writes no file, so an existing file keeps its old contents.
		if (sz > 0) {
			OsUtils.writeFile(fname, sb.toString());
			System.out.println("WROTE TO FILE: " + fname + " STRING:\n" + sb.toString());
		} else {
			System.out.println("saveHashTable() - no Hashtable values to save to file.");
		}
		
	}
	
	/**
	 * load name=value lines of a file into the given Hash table, or a new one if null
	 * @param table containing hash name-values
	 * @param fname file to load from
	 * @return hashtable with the loaded values
	 */
	public static Hashtable loadHashtable( Hashtable table, String fname)
	{
		Hashtable ret = null;
		RandomAccessFile braf = null;
		String line = null;
		
		// When a table is passed in it is filled in place and returned, so the caller's table is
		// changed.
		ret = new Hashtable();
		if (table != null) {
			ret = table;
		}
		
		//
		// try to open file and load properties
		//
		try {
		    //read a property file if it exists and load it
			braf = new RandomAccessFile(fname, "r");
		    String[] arr_line;
		    while((line = braf.readLine()) != null) {
		    	// Only lines starting with "#" are skipped; blank lines reach the split and are
		    	// counted as wrong length.
		    	if (line.startsWith("#")) continue; // comment line
		    	// Lines must split into exactly two parts around "=", so a value holding a second
		    	// "=" or an empty side is reported and skipped.
		    	arr_line = OsUtils.splitString(line, "[=]");
		    	if (arr_line.length == 2) {
		    		System.out.println(" ... loading values: " +arr_line[0] + "=" + arr_line[1]);
		    		ret.put(arr_line[0], arr_line[1]);
		    	} else {
		    		System.out.println("loadHashTable() wrong arr_line.length: " + arr_line.length );	
		    	}   	
		    }
		   }  catch(FileNotFoundException fnf){
		      System.err.println("File: " + fname + " not found.");
		    } catch (IOException ioe) {
		      System.err.println(ioe.toString());
		    } finally {
		      // Tidy up if we have opened at least 1 input stream
		    	try {if (braf != null) braf.close();} catch (IOException ioe){	}

		    }
		
		
		return ret;
	}

	/**
	 * Test driver for utility methods
	 * @param args 
	 */
	public static void main(String[] args) {
		CollectionUtils util = new CollectionUtils();
		Map map = new HashMap();
		map.put("STEVE","ANDREW");
		map.put("XXXX","Axxxx");
		printMap(map);
		// Exits with status 1 even after a normal run.
		System.exit(1);
   }
   	
	
}
