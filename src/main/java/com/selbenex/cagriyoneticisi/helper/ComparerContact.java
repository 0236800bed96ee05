/*
 * Orders Contact entries by name or number, ascending or descending, per the SortType set at
 * construction. Only the four name and number sort types are handled; any other SortType leaves
 * result at -1 for every pair.
 */
package com.selbenex.cagriyoneticisi.helper;

import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.Contact;

import java.util.Comparator;

public class ComparerContact implements Comparator<Contact>
{
    SortType st;
    public ComparerContact(SortType sortType) {
            st=sortType;
    }
    @Override
    public int compare(Contact o1, Contact o2) {
    // A missing name or number sorts first ascending and last descending.
    int result=-1;
    	if (st==SortType.byNameAsc){
    		if (o2.getName()!=null && o1.getName()!=null){
    			result= o1.getName().compareTo(o2.getName());
    		}else{
    			// Example: o1 named "Ali" and o2 with no name gives Boolean.compare(true, false) =
    			// 1, so the nameless contact comes first.
    			result= Boolean.compare(o1.getName()!=null, o2.getName()!=null);
    		}
    	}else if (st==SortType.byNameDsc){
    		if (o2.getName()!=null && o1.getName()!=null){
    			result=  o2.getName().compareTo(o1.getName()) ;
    		}else{
    			result= Boolean.compare(o2.getName()!=null, o1.getName()!=null);
    		}
    	}else if (st==SortType.byNumberAsc){
    		if (o2.getNumber()!=null && o1.getNumber()!=null){
       	     result= o1.getNumber().compareTo(o2.getNumber());
    		}else{
    			result= Boolean.compare(o1.getNumber()!=null, o2.getNumber()!=null);
    		}
    	}else if (st==SortType.byNumberDsc){
    		if (o2.getNumber()!=null && o1.getNumber()!=null){
    			// The swapped operands reverse the order: numbers "123" and "456" give a positive
    			// result, which puts "456" first.
    			result= o2.getNumber().compareTo(o1.getNumber());
    		}else{
    			result= Boolean.compare(o2.getNumber()!=null, o1.getNumber()!=null);
    		}
    	}
    	return result;
    }

}
