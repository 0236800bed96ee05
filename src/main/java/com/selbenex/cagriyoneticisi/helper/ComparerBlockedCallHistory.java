/*
 * Orders BlockedCallHistory entries by name, number or date, ascending or descending, as chosen by
 * the SortType given at construction. Names and numbers are compared with String.compareTo, which
 * is case-sensitive and goes by character code, so "Zed" sorts before "adam".
 */
package com.selbenex.cagriyoneticisi.helper;

import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;

import java.util.Comparator;

public class ComparerBlockedCallHistory implements Comparator<BlockedCallHistory>
{
    SortType st;
    public ComparerBlockedCallHistory(SortType sortType) {
            st=sortType;
    }
    @Override
    public int compare(BlockedCallHistory o1, BlockedCallHistory o2) {
    // A missing name or number sorts first ascending and last descending; an unmatched sort type gives -1.
    int result=-1;
    	if (st==SortType.byNameAsc){
    		if (o2.getName()!=null && o1.getName()!=null){
    			result= o1.getName().compareTo(o2.getName());
    		}else{
    			// Boolean.compare puts false before true: o1 named and o2 unnamed gives
    			// compare(true, false) = 1, so o1 goes after, and two null names give 0.
    			result= Boolean.compare(o1.getName()!=null, o2.getName()!=null);
    		}
    	}else if (st==SortType.byNameDsc){
    		if (o2.getName()!=null && o1.getName()!=null){
    			result=  o2.getName().compareTo(o1.getName()) ;
    		}else{
    			// The arguments are swapped, so here a null name sorts after the named entries.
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
    			result= o2.getNumber().compareTo(o1.getNumber());
    		}else{
    			result= Boolean.compare(o2.getNumber()!=null, o1.getNumber()!=null);
    		}
    	}
    	else if (st==SortType.byDateAsc){
    		
    		// The explicit comparison keeps the result at -1, 0 or 1 for any two long dates; o1 at
    		// 100 and o2 at 200 gives -1.
    		if (o2.getDate()>o1.getDate()){
    			result = -1;
    		}else if (o2.getDate()==o1.getDate()){
    			result = 0;
    		}else{
    			result =1;
    		}    		
    	}else if (st==SortType.byDateDsc){
    		
    		if (o1.getDate()>o2.getDate()){
    			result = -1;
    		}else if (o1.getDate()==o2.getDate()){
    			result = 0;
    		}else{
    			result =1;
    		}    		
    	}
    	return result;
    }

}
