/*
 * Holds one material choice as strings. CollocationActivity builds one from a bitmap's product id
 * and image url to seed the material popup, and CollocationLogic supplies the others. image is
 * compared with a bitmap's id and passed to downloadImg as its url, and productid becomes the new
 * bitmap's realId.
 */
package com.melrimex.android.fashion.collocation;

public class MaterialEntity {
	private String id;
	private String iname;
	private String istate;
	private String inserttime;
	private String updatetime;
	private String productid;
	private String image;
	
	/**
	 * Only productid and image are set; the other fields stay null.
	 */
	public MaterialEntity(String productid, String image){
		this.productid = productid;
		this.image = image;
	}
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public MaterialEntity(){}
	
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	
	public void setIname(String iname) {
		this.iname = iname;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setIstate(String istate) {
		this.istate = istate;
	}
	
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	public void setProductid(String productid) {
		this.productid = productid;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getInserttime() {
		return inserttime;
	}
	
	public String getIname() {
		return iname;
	}
	
	public String getId() {
		return id;
	}
	
	public String getIstate() {
		return istate;
	}
	
	public String getUpdatetime() {
		return updatetime;
	}
	
	public String getProductid() {
		return productid;
	}
	
	public String getImage() {
		return image;
	}
}
