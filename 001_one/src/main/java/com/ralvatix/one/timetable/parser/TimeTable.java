/*
 * Holds a parsed week timetable: parallel lists of period start and end times in minutes since
 * midnight, plus each day's subjects keyed by a lowercase three-letter day name. It answers which
 * subject falls at a given time.
 */
package com.ralvatix.one.timetable.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeTable {
	public ArrayList<Integer> startTime = new ArrayList<Integer>();
	public ArrayList<Integer> endTime = new ArrayList<Integer>();
	public HashMap<String,ArrayList<String>> allDaysSubjects = new HashMap<String,ArrayList<String>>();
	public void addStartTime(Integer startTime){
		this.startTime.add(startTime);
	}
	public void addEndTime(Integer endTime){
		this.endTime.add(endTime);
	}
	public void putDaySubjects(String key, ArrayList<String> subjects){
		allDaysSubjects.put(key, subjects);
	}
	
	/**
	 * Subject i belongs to period i. The first period with start <= time < end wins. For example,
	 * periods 540–585 and 585–630 put 585 in the second. The codes L, U, N, C and H, and an empty
	 * subject, all report "Lunch"; an unknown day or a time outside every period gives "None".
	 */
	public String getCurrentPeriod(String eventDay,int currentTime){
		ArrayList<String> subjectsList = allDaysSubjects.get(eventDay.toLowerCase());
		if(subjectsList != null){
			for(int i =0;i< startTime.size();i++){
				Log.d("CurrentTime","CurrentTime i = "+i+":"+String.valueOf(startTime.get(i))+":"+String.valueOf(endTime.get(i)));
				if(startTime.get(i) <= currentTime &&  endTime.get(i) > currentTime){
					if(subjectsList.get(i).equalsIgnoreCase("L") || subjectsList.get(i).equalsIgnoreCase("U") || subjectsList.get(i).equalsIgnoreCase("N") || subjectsList.get(i).equalsIgnoreCase("C") || subjectsList.get(i).equalsIgnoreCase("H") || subjectsList.get(i).equalsIgnoreCase("")){
						return "Lunch";
					}else{
						return subjectsList.get(i);
					}
				}
			}
		}else{
			return "None";
		}
		return "None";
	}
}
