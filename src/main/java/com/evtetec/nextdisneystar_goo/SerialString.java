/*
 * Builds and parses a flat text format in which each value is followed by a '|' separator, and all
 * reads share one cursor. Numbers are written in their Java string form, strings as a length then
 * the text, and lists and maps as a count followed by their items. A read sequence must mirror the
 * write sequence exactly, because nothing in the text marks what comes next. Each map entry is
 * stored as its key, a 1 or 0 presence flag and, when present, a type tag and the value, with
 * nested maps written recursively.
 */
package com.evtetec.nextdisneystar_goo;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** Provide a way of reading and writing typed data to a string.  This will allow the system to
 * send data via a string.
 */
public class SerialString
{
	private static final String TAG = "SerialString";
	
	/**
	 * Type tags are written before each non-null map value, and the reader must use the same
	 * numbers. The writer emits only STRING, STRINGARRAYLIST, HASHMAP_STRINGOBJECT, INT, FLOAT,
	 * DOUBLE, LONG and BOOLEAN (as 1 or 0), and UNKNOWN with no value for any other type.
	 */
	private static final int OBJECT_TYPE_UNKNOWN = 0;
	private static final int OBJECT_TYPE_STRING = 1;
	private static final int OBJECT_TYPE_STRINGARRAY = 2;
	private static final int OBJECT_TYPE_STRINGARRAYLIST = 3;
	private static final int OBJECT_TYPE_HASHMAP_STRINGOBJECT = 4;
	private static final int OBJECT_TYPE_INT = 5;
	private static final int OBJECT_TYPE_INTARRAY = 6;
	private static final int OBJECT_TYPE_INTARRAYLIST = 7;
	private static final int OBJECT_TYPE_FLOAT = 8;
	private static final int OBJECT_TYPE_FLOATARRAY = 9;
	private static final int OBJECT_TYPE_FLOATARRAYLIST = 10;
	private static final int OBJECT_TYPE_DOUBLE = 11;
	private static final int OBJECT_TYPE_DOUBLEARRAY = 12;
	private static final int OBJECT_TYPE_DOUBLEARRAYLIST = 13;
	private static final int OBJECT_TYPE_LONG = 14;
	private static final int OBJECT_TYPE_LONGARRAY = 15;
	private static final int OBJECT_TYPE_LONGARRAYLIST = 16;
	private static final int OBJECT_TYPE_BYTE = 17;
	private static final int OBJECT_TYPE_BYTEARRAY = 18;
	private static final int OBJECT_TYPE_BYTEARRAYLIST = 19;
	private static final int OBJECT_TYPE_SHORT = 20;
	private static final int OBJECT_TYPE_SHORTARRAY = 12;
	private static final int OBJECT_TYPE_SHORTARRAYLIST = 22;
	private static final int OBJECT_TYPE_CHAR = 23;
	private static final int OBJECT_TYPE_CHARARRAY = 24;
	private static final int OBJECT_TYPE_CHARARRAYLIST = 25;
	private static final int OBJECT_TYPE_BOOLEAN = 26;
	private static final int OBJECT_TYPE_BOOLEANARRAY = 27;
	private static final int OBJECT_TYPE_BOOLEANARRAYLIST = 28;
	
	/**
	 * Position of the next unread character; set and startRead reset it to 0, and each read leaves
	 * it just past the separator it consumed.
	 */
	private int index = 0;
	private String value = "";

	public SerialString()
	{
		this.set("");
	}
	
	public String get()
	{
		return this.value;
	}

	public void set(String doc)
	{
		this.index = 0;
		// Replacing the text also rewinds the cursor, so a received string can be read from its
		// start right after set.
		this.value = doc;
	}
	
	// Writing: *******************************************************************************
	
	public void startWrite()
	{
		this.set("");
	}
	
	// Write a single integer to the list
	public void writeInt(int p)
	{
		// Appends the number and a separator, so 42 becomes "42|"; nothing needs escaping because
		// a number's text has no '|'.
		this.value = this.value + p + "|";
	}
	
	// Write a single long integer to the list
	public void writeLongInt(long p)
	{
		this.value = this.value + p + "|";
	}
	
	// Write a single float to the list
	public void writeFloat(float p)
	{
		this.value = this.value + p + "|";
	}

	// Write a single double to the list
	public void writeDouble(double p)
	{
		this.value = this.value + p + "|";
	}
	
	// Write a string to the list
	public void writeString(String p)
	{
		// A null string is written as length 0 with an empty body, so it reads back as an empty
		// string, not null.
		if (p == null)
		{
			this.value = this.value + "0||";
		}else{
			int len = p.length();
			// The length prefix lets the text contain '|': "a|b" is written as "3|a|b|" and read
			// back by count, not by searching for a separator.
			this.value = this.value + len + "|" + p + "|";
		}
	}
	
	public void writeIntArray(int []a)
	{
		int len = a.length;
		this.writeInt(len);
		for (int i=0; i<len; i++)
		{
			this.writeInt(a[i]);
		}
	}
	
	public void writeFloatArray(float []a)
	{
		int len = a.length;
		this.writeInt(len);
		for (int i=0; i<len; i++)
		{
			this.writeFloat(a[i]);
		}
	}
	
	public void writeFloatArrayList(ArrayList<Float> a)
	{
		int len = a.size();
		this.writeInt(len);
		for (int i=0; i<len; i++)
		{
			this.writeFloat(a.get(i));
		}
	}
	
	// Save a string list into this serial string.
	public void writeStringArrayList(ArrayList<String> a)
	{
		int len = a.size();
		this.writeInt(len);
		for (int i=0; i<len; i++)
		{
			this.writeString(a.get(i));
		}
	}
	
	// Save a hash map into this serial string.
	public void writeHashMapStringObject(HashMap<String, Object> hash)
	{
        Set<String> keys = hash.keySet();
        Iterator<String> iter = keys.iterator();
       	// The count is written before the entries so the reader knows how many to expect; entry
       	// order does not matter because the reader rebuilds a HashMap.
       	this.writeInt(hash.size());
        while (iter.hasNext())
        {
        	String key = iter.next();
        	Object value = hash.get(key);
        	this.writeString(key);
        	if (value != null)
        	{
        		// For example, {"k": 7} is written as "1|1|k|1|5|7|": the entry count, the key's
        		// length and text, the presence flag, the INT tag, then the value.
        		this.writeInt(1);
        		if (value instanceof String)
        		{
        			this.writeInt(OBJECT_TYPE_STRING);
               		this.writeString((String)value);
        		}else if (value instanceof ArrayList<?>){
        			// Any ArrayList is tagged as a string list and its items go through
        			// writeString, so its elements must be Strings.
        			this.writeInt(OBJECT_TYPE_STRINGARRAYLIST);
               		this.writeStringArrayList((ArrayList<String>)value);
        		}else if (value instanceof HashMap<?,?>){
        			this.writeInt(OBJECT_TYPE_HASHMAP_STRINGOBJECT);
               		this.writeHashMapStringObject((HashMap<String,Object>)value);
               	}else if (value instanceof Integer){
               		this.writeInt(OBJECT_TYPE_INT);
               		this.writeInt((Integer)value);
               	}else if (value instanceof Float){
               		this.writeInt(OBJECT_TYPE_FLOAT);
               		this.writeFloat((Float)value);
               	}else if (value instanceof Double){
               		this.writeInt(OBJECT_TYPE_DOUBLE);
               		this.writeDouble((Double)value);
               	}else if (value instanceof Long){
               		this.writeInt(OBJECT_TYPE_LONG);
               		this.writeLongInt((Long)value);
               	}else if (value instanceof Boolean){
               		this.writeInt(OBJECT_TYPE_BOOLEAN);
               		this.writeInt((Boolean)value ? 1 : 0);
               	}else{
    				Log.d(TAG,"UNKNOWN TYPE: '"+value+"'");
               		// An unsupported value writes only the UNKNOWN tag and no data, and the reader
               		// turns it into Integer 0, so the key survives but its value does not.
               		this.writeInt(OBJECT_TYPE_UNKNOWN);
           		}
        	}else{
        		this.writeInt(0);
        	}
        }
	}

	// Save a hashmapStringObject list into this serial string.
	public void writeHashMapStringObjectList(ArrayList<HashMap<String,Object>> hashList)
	{
		int len = hashList.size();
		this.writeInt(len);
		for (int i=0; i<len; i++)
		{
			HashMap<String, Object> hash = hashList.get(i);
			this.writeHashMapStringObject(hash);
		}		
	}
	
	// Reading: ***************************************************************************
	public void startRead()
	{
		this.index = 0;
	}
	
	public int readInt()
	{
		int end = getSerializeEnd(this.value, this.index);
		// Parses the text from the cursor up to the next '|' or the end; a token that is not a
		// number, such as a string body read out of order, makes Integer.valueOf throw
		// NumberFormatException.
		int i = Integer.valueOf(this.value.substring(this.index, end));
		this.index = end + 1;
		return i;
	}
	
	public long readLongInt()
	{
		int end = getSerializeEnd(this.value, this.index);
		long l = Long.valueOf(this.value.substring(this.index, end));
		this.index = end + 1;
		return l;
	}
	
	public float readFloat()
	{
		int end = getSerializeEnd(this.value, this.index);
		float f = Float.valueOf(this.value.substring(this.index, end));
		this.index = end + 1; 
		return f;
	}

	public double readDouble()
	{
		int end = getSerializeEnd(this.value, this.index);
		double d = Double.valueOf(this.value.substring(this.index, end));
		this.index = end + 1;
		return d;
	}
	
	public String readString()
	{
		int len = this.readInt();
		// Takes exactly len characters after the length field, then skips one more position for
		// the trailing separator.
		String s = this.value.substring(this.index, this.index + len);
		this.index += len + 1;
		return s;
	}
	
	public int[] readIntArray()
	{
		int len = this.readInt();
		int []a = new int[len];
		for (int i=0; i<len; i++)
		{
			a[i] = this.readInt();
		}
		
		return a;
	}
	
	public float[] readFloatArray()
	{
		int len = this.readInt();
		float []a = new float[len];
		for (int i=0; i<len; i++)
		{
			a[i] = this.readFloat();
		}
		
		return a;
	}
	
	public ArrayList<Float> readFloatArrayList()
	{
		int len = this.readInt();
		ArrayList<Float> a = new ArrayList< Float>();
		for (int i=0; i<len; i++)
		{
			a.add(this.readFloat());
		}

		return a;
	}
	
	// Read a string list from this serial string.
	public ArrayList<String> readStringArrayList()
	{
		int len = this.readInt();
		ArrayList<String> a = new ArrayList< String>();
		for (int i=0; i<len; i++)
		{
			a.add(this.readString());
		}

		return a;
	}
	
	// Extract an hash map from this serial string.
	public HashMap<String,Object> readHashMapStringObject()
	{
		Object o;
		HashMap<String,Object> hash = new HashMap<String,Object>();
		
		int len = this.readInt();
		for (int i=0; i<len; i++)
		{
			String key = this.readString();
			int hasValue = this.readInt();
			// Only a flag of exactly 1 reads a tag and a value; any other flag stores null under
			// the key.
			if (hasValue == 1)
			{
				int type = this.readInt();
				if (type == OBJECT_TYPE_STRING)
				{
					o = this.readString();
				}else if (type == OBJECT_TYPE_STRINGARRAYLIST){
					o = this.readStringArrayList();
				}else if (type == OBJECT_TYPE_HASHMAP_STRINGOBJECT){
					o = this.readHashMapStringObject();
				}else if (type == OBJECT_TYPE_INT){
					o = this.readInt();
				}else if (type == OBJECT_TYPE_DOUBLE){
					o = this.readDouble();
				}else if (type == OBJECT_TYPE_FLOAT){
					o = this.readFloat();
				}else if (type == OBJECT_TYPE_LONG){
					o = this.readLongInt();
				}else if (type == OBJECT_TYPE_BOOLEAN){
					// Booleans travel as 1 or 0, and only 1 reads back as true.
					o = (this.readInt() == 1);
				}else{
					// Tags with no branch here, UNKNOWN among them, read no more data and store
					// Integer 0.
					o = Integer.valueOf(0);
				}
			}else{
				o = null;
			}
			hash.put(key, o);
		}
		
		return hash;
	}

	// Extract a hash map list from this serial string.
	public ArrayList<HashMap<String,Object>> readHashMapStringObjectList()
	{
		ArrayList<HashMap<String,Object>> hashList = new ArrayList<HashMap<String,Object>>();
		int len = this.readInt();
		for (int i=0; i<len; i++)
		{
			hashList.add(this.readHashMapStringObject());
		}
		
		return hashList;
	}
	
	// Internal functions: *************************************************************
	
	// Find the next point that we can split.  This will either be the next separator
	// character or the end of the string.
	static public int getSerializeEnd(String doc, int offset)
	{
		int pos = offset;
	
		int len = doc.length();
		// Stops at the first separator at or after offset, or at the string's length when none is
		// left, so a final token with no trailing '|' can still be read.
		while (pos < len && doc.charAt(pos) != '|')
		{
			pos++;
		}
		
		return pos;
	}
	
	public void kill()
	{
		// After kill the text is null, so any read throws NullPointerException until set or
		// startWrite supplies new text.
		this.value = null;
		this.index = -1;
	}
}
