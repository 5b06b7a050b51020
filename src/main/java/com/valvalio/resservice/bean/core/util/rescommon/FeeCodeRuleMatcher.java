/*
 * Decides whether a phone number fits a letter pattern rule such as AABB or ABCD(4), and picks the
 * first configured rule row that a number fits. Helpers extract a pattern's distinct letters and
 * digits and detect ascending and descending runs; the three-argument matches cuts the head or
 * tail of the number and compares it against the pattern.
 */
package com.valvalio.resservice.bean.core.util.rescommon;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeeCodeRuleMatcher {

	
	/**
	 * A pattern counts as ascending when it is a substring of ABCDEFGH, so ABCD is and ABDC is
	 * not; isDesc applies the same test to the reversed letters.
	 */
	private static boolean isAsc(String pat){
		String s="ABCDEFGH";
		if(s.indexOf(pat)>-1){
			return true;
		}
		return false;
	}
	
	private static boolean isDesc(String pat){
		String s="HGFEDCBA";
		if(s.indexOf(pat)>-1){
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps each capital letter once, in first-seen order, so ABAB yields AB; getDigits does the
	 * same for digits.
	 */
	private static String getLetters(String pat){

		Matcher m = Pattern.compile("[A-Z]").matcher(pat);
		StringBuilder sb=new StringBuilder();
		while (m.find()) {
		  if(sb.indexOf( m.group())==-1){
			  sb.append( m.group());  
		  }
		}
		return sb.toString();
	}
	
	private static String getDigits(String pat){
		Matcher m = Pattern.compile("[0-9]").matcher(pat);
		StringBuilder sb=new StringBuilder();
		while (m.find()) {
		  if(sb.indexOf( m.group())==-1){
			  sb.append( m.group());  
		  }
		}
		return sb.toString();
	}
	
    public static IData matches(String serialNumber, IDataset dataset) {
        int size=dataset.size();
        for(int i=0;i<size;i++){
            IData data= (IData) dataset.get(i);
            String rule = data.getString("PARA_CODE2");
            String mode = data.getString("PARA_VALUE2");
            // Percent signs are stripped from PARA_CODE2 before matching, and rows are tried in
            // dataset order, so the first fitting row wins.
            rule=rule.replace("%", "");
            if(matches(serialNumber, rule, mode)){
                return data;
            }
        }
        return null;
    }
	
    public static boolean matches(String serialNumber, String feeCodeRule,String mode){

        // the part from "(" on lists digits that must not appear
        int p=feeCodeRule.indexOf("(");
        String noPart="";
        String pat=feeCodeRule;
        if(p>-1){
              noPart=feeCodeRule.substring(p);
              pat=feeCodeRule.substring(0, p);
        }

        
        boolean isAsc=isAsc(pat);
        boolean isDesc=isDesc(pat);
        int len=pat.length();
        
        String excludeDigits=getDigits(noPart);
        String digits=getDigits(pat);
        String letters=getLetters(pat);
        
        int step=0;
        String compare="";
        String s="";
        
        // mode 0 matches the tail of the number, mode 1 the head
        if(mode.equals("0")){
            // Tail mode takes the last len characters of an 11-character number, for example 1122
            // from 13800001122 for a four-letter pattern.
            s = serialNumber.substring(11-len,11);
        }else if(mode.equals("1")){
            s = serialNumber.substring(0,pat.length());
        }
        
        int ic=0;
        for(int i=0;i<len;i++){
            String c=s.substring(i,i+1);
            if(excludeDigits.indexOf(c)>-1){ 
                return false;
            }
            // Ascending patterns need each digit to be one more than the last, so 3456 fits ABCD
            // while 3457 fails at the fourth digit.
            if(isAsc){  
                if(i==0){
                    ic=Integer.parseInt(c);
                }else{
                    if(ic!=(Integer.parseInt(c)-1)){
                        return false;
                    }else{
                        ic++;
                    }
                }
            }else if(isDesc){
                if(i==0){
                    ic=Integer.parseInt(c);
                }else{
                    if(ic!=(Integer.parseInt(c)+1)){ 
                        return false;
                    }else{
                        ic--;
                    }
                }
            }else{
                if(letters.indexOf(c)>-1||digits.indexOf(c)>-1){
                
                }else{
                    if(compare.indexOf(c)>-1){
                
                    }else{
                        // map each new digit to the next pattern letter
                        if(step>=letters.length()){
                            return false;
                        }else{
                            compare+=c;
                            s=s.replaceAll(c, letters.substring(step, step+1));
                            step++;
                        }
                    }
                 
                }
            }
        }
        // Ascending and descending runs have already rejected every break, so reaching here for
        // them means a match.
        if(s.equals(pat)||isAsc||isDesc){
            return true;
        }else{
            return false;
        }
    }

}
