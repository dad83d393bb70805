/*
 * Holds one chat or message list entry: sender id, head image URL, name, display time, text, a
 * kind and a show flag, each with a plain getter and setter.
 */
package com.evverio;

public class TalkContent {
	 /**
	  * These fields have package access, so other classes in com.evverio can read or write them
	  * without the accessors.
	  */
	 String MemberId;
	 String HeadImageUrl;
	 String Name;
	 String TimeShow;
	 String Content;
	 /**
	  * Kind stays 0 until set, and which values mean which category is left to callers.
	  */
	 int Kind;               //分类  微币聊天和官方消息
	 String FlagShow;
	 
	 public void setKind(int Kind){
			this.Kind=Kind;
		}	
	 public int getKind(){
			return this.Kind;
		}
	 
	 public void setMemberId(String MemberId){
		 this.MemberId=MemberId;
	}	
	 public String getMemberId(){
		return this.MemberId;
	}
	
	 public void setHeadImageUrl(String HeadImageUrl){
		this.HeadImageUrl=HeadImageUrl;
   }	
	 public String getHeadImageUrl(){
		return this.HeadImageUrl;
   }
	 
	 public void setName(String Name){
		this.Name=Name;
     }	
	 public String getName(){
		return this.Name;
 }
	 
	 public void setTimeShow(String TimeShow){
		this.TimeShow=TimeShow;
       }
	 
	 public String getTimeShow(){
		return this.TimeShow;
    }
	 
	 public void setContent(String Content){
		this.Content=Content;
        }	
	 public String getContent(){
		return this.Content;
    }
	 
	 public void setFlagShow(String FlagShow){
			this.FlagShow=FlagShow;
           }	
	 public String getFlagShow(){
		return this.FlagShow;
      }
}
