/*
 * Holds one schedule slot: an id, a cost, start and end times kept as strings, and two int fields
 * for mark and state whose values are not checked here. It has only setters and getters.
 */
package com.evverio;

public class Room {
	private String BoxTimeId; 

	private String RoomScheCost;

	/**
	 * RoomComparator compares this field as plain text, so ordering is lexicographic, e.g. "9:00"
	 * sorts after "10:00".
	 */
	private String RoomScheSTime;

	private String RoomScheETime;
     
	private int RoomScheMark;
	
	private int RoomScheState;
	
	public void setBoxTimeId(String BoxTimeId){
		this.BoxTimeId=BoxTimeId;
	}
	public String getBoxTimeId(){
		return this.BoxTimeId;
	}
	
	public void setRoomScheCost(String RoomScheCost){
		this.RoomScheCost=RoomScheCost;
	}
	public String getRoomScheCost(){
		return this.RoomScheCost;
	}
	
	public void setRoomScheSTime(String RoomScheSTime){
		this.RoomScheSTime=RoomScheSTime;
	}
	public String getRoomScheSTime(){
		return this.RoomScheSTime;
	}
	
	public void setRoomScheETime(String RoomScheETime){
		this.RoomScheETime=RoomScheETime;
	}
	public String getRoomScheETime(){
		return this.RoomScheETime;
	}
	
	public void setRoomScheMark(int RoomScheMark){
		this.RoomScheMark=RoomScheMark;
	}
	public int getRoomScheMark(){
		return this.RoomScheMark;
	}
	
	public void setRoomScheState(int RoomScheState){
		this.RoomScheState=RoomScheState;
	}
	public int getRoomScheState(){
		return this.RoomScheState;
	}
}
