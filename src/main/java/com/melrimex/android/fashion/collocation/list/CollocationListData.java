/*
 * Gson model of the category response: a status and a result that holds three lists of categories
 * and the prefix for their image paths. The classes are Serializable, so lists of CategoryData can
 * be put into intent extras and read back with getSerializableExtra.
 */
package com.melrimex.android.fashion.collocation.list;

import java.io.Serializable;
import java.util.List;

public class CollocationListData implements Serializable {
	/**
	 * Stays null when the response has no "result" member, since Gson only sets fields it finds.
	 */
	CategoryList result;
	int status;

	/**
	 * One category entry, filled by Gson from JSON members whose names match the fields.
	 */
	class CategoryData implements Serializable{
		private String id;
		private String parentid;
		private String iname;
		/**
		 * The fragment groups second-level entries under a first-level category by matching this
		 * value against the first-level id.
		 */
		private String grandparentid;
		private String inserttime;
		/**
		 * Relative path; the fragment builds the full address as resource_prefix + "/" +
		 * imagepath.
		 */
		private String imagepath;
		private String brandlist;
		private String updatetime;
		private String engname;
		private String state;

		public void setInserttime(String inserttime) {
			this.inserttime = inserttime;
		}

		public void setIname(String iname) {
			this.iname = iname;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setGrandparentid(String grandparentid) {
			this.grandparentid = grandparentid;
		}

		public void setBrandlist(String brandlist) {
			this.brandlist = brandlist;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public void setImagepath(String imagepath) {
			this.imagepath = imagepath;
		}

		public void setEngname(String engname) {
			this.engname = engname;
		}

		public void setState(String state) {
			this.state = state;
		}

		public void setParentid(String parentid) {
			this.parentid = parentid;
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

		public String getGrandparentid() {
			return grandparentid;
		}

		public String getBrandlist() {
			return brandlist;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public String getImagepath() {
			return imagepath;
		}

		public String getEngname() {
			return engname;
		}

		public String getState() {
			return state;
		}

		public String getParentid() {
			return parentid;
		}

	}

	/**
	 * Categories split into three levels, plus the shared image prefix; the fragment reads the
	 * first two levels.
	 */
	class CategoryList implements Serializable{
		List<CategoryData> first_class_category;
		List<CategoryData> second_class_category;
		List<CategoryData> third_class_category;

		String resource_prefix;

		public List<CategoryData> getFirst_class_category() {
			return first_class_category;
		}

		public List<CategoryData> getSecond_class_category() {
			return second_class_category;
		}

		public List<CategoryData> getThird_class_category() {
			return third_class_category;
		}

		public String getResource_prefix() {
			return resource_prefix;
		}

	}
	
	public CategoryList getResult() {
		return result;
	}
}
