/*
 * Holds one banner entry: an id, a key, a picture path, a creation date, a title, content, a jump
 * setting and an address to show. It has plain fields with accessors and no checks.
 */
package com.jalbeno;

public class BannerItem {
    private int Id;
    private String Pk;
    private String PicPath;
    /**
     * The creation date is kept as text and never parsed here.
     */
    private String CreateDate;
    private String Title;
    private String Content;
    /**
     * The getter for this is isJump(), not getIsJump(). It returns the raw int rather than a
     * boolean, so callers compare it against values of their own.
     */
    private int IsJump;
    private String ShowAddress;

    public void setId(int Id){
        this.Id = Id;
    }
    public int getId(){
        return this.Id;
    }

    public void setPk(String Pk){
        this.Pk = Pk;
    }
    public String getPk(){
        return this.Pk;
    }

    public void setPicPath(String PicPath){
        this.PicPath = PicPath;
    }
    public String getPicPath(){
        return this.PicPath;
    }

    public void setCreateDate(String CreateDate){
        this.CreateDate = CreateDate;
    }
    public String getCreateDate(){
        return this.CreateDate;
    }

    public void setTitle(String Title){
        this.Title = Title;
    }
    public String getTitle(){
        return this.Title;
    }

    public void setContent(String Content){
        this.Content = Content;
    }
    public String getContent(){
        return this.Content;
    }

    public void setIsJump(int IsJump){
        this.IsJump = IsJump;
    }
    public int isJump(){
        return this.IsJump;
    }

    public void setShowAddress(String ShowAddress){
        this.ShowAddress = ShowAddress;
    }
    public String getShowAddress(){
        return this.ShowAddress;
    }
}
