/*
 * Two fastjson helpers: one streams a JSON object to pull out one top-level field as text, the
 * other turns a JSON object into HashMaps and lists.
 */
package org.xy.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

	
    /**
     * Reads every top-level pair and keeps the string form of the last value whose key equals
     * fieldName; a missing key or a parse error before it gives "", and a null value gives "null"
     * through concatenation. Example: field b in {"a":1,"b":[2]} yields [2].
     */
    public static String getJsonField(String fieldName,String jsonStr){
    	String jsonField = "";
    	JSONReader reader = new JSONReader(new StringReader(jsonStr));
    	    try {  
    	        reader.startObject();  
    	        while (reader.hasNext()) {  
    	            String objectKey = reader.readString();  
    	            Object objectVal = reader.readObject();
    	            String objectStr = "" + objectVal;
    	            if(objectKey.equals(fieldName)){
    	            	jsonField = objectStr;
    	            }
    	        }  
    	        reader.endObject();  
    	    } catch (Exception e) {  
    	        e.printStackTrace();  
    	    }finally{
    	    	reader.close();
    	    }
    	 
    	return jsonField;
    }
    
    /**
     * Returns null when the text parses to no object; otherwise copies each top-level entry,
     * turning arrays into ArrayLists whose object items are converted recursively. Objects outside
     * arrays stay JSONObject, and arrays nested in arrays stay JSONArray.
     */
    public static Map<String, Object> parseToMap(String json){  
    	  Map<String,Object> map = new HashMap<String,Object>();
    	  JSONObject jsonObject = JSONObject.parseObject(json);  
    	  if(null == jsonObject){
    	   map = null;
    	  }else{
    	   for(Object k:jsonObject.keySet()){
    	    Object o = jsonObject.get(k);
    	    if(o instanceof JSONArray){
    	     List<Object> list = new ArrayList<Object>();
    	     Iterator<Object> it = ((JSONArray)o).iterator(); 
    	     while(it.hasNext()){
    	      Object item = it.next();
    	      list.add(item instanceof JSONObject ? parseToMap(item.toString()) : item);
    	     }
    	     map.put(k.toString(), list);
    	    }else{
    	     map.put(k.toString(), o);
    	    }
    	   }
    	  }
    	  return map;
   }
}
