/*
 * Persists one object per class as a JSON string in the private "datas" SharedPreferences file,
 * using the class's full name as the key. getList rebuilds the object with Gson, or returns a
 * fresh default instance when nothing is stored. setList serializes the object and overwrites the
 * stored value.
 */
package com.selbenex.cagriyoneticisi.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class JsonData {

	 Class c;
	 Context con;
	 String dbName;
	 SharedPreferences prefs ;
     public JsonData(Class a, Context context) {
    	c=a;
    	con=context;
    	dbName=c.getName();
    	prefs = con.getSharedPreferences("datas", Context.MODE_PRIVATE);
	}
     
     /**
      * A new instance is created first, so an unset or empty key yields an empty object rather
      * than null. Null comes back only when the class cannot be instantiated without arguments.
      */
     public Object getList() {
    	 Object o = null;
		try {
			o = c.newInstance();
		
         String values = prefs.getString(dbName, null);
         if (values != null && values.length() != 0) {
              Gson   gson = new Gson();
              o = gson.fromJson(values, o.getClass());
          }
     } catch (IllegalAccessException e) {
		e.printStackTrace();
		return null;
	} catch (InstantiationException e) {
		e.printStackTrace();
		return null;
	}
         return o;
      }

    /**
     * commit writes synchronously, so a getList right after this call sees the new value.
     */
    public void setList(Object list) {
         SharedPreferences settings = con.getSharedPreferences("datas", Context.MODE_PRIVATE);
         SharedPreferences.Editor prefs = settings.edit();

         Gson  gson = new Gson();
         String values=gson.toJson(list);
         prefs.putString(dbName, values);
         prefs.commit();
     }
}
