/*
 * Holds a style response laid out like ReturnBrand: a nested Result listing StyleDTO items, a
 * nested Srcode and an int status, none of them assigned here. Here Result names the nested type,
 * not the package-level one.
 */
package com.melrimex.android.fashion.collocation;

import java.util.List;

public class ReturnStyle {
	Result result;
	Srcode srcode;
	int status;

	public Result getResult() {
		return result;
	}

	public Srcode getSrcode() {
		return srcode;
	}

	/**
	 * StyleDialog shows getIname of each StyleDTO; as an inner class, each instance needs an
	 * enclosing ReturnStyle.
	 */
	class StyleDTO {
		private String engname;
		private String id;
		private String iname;

		public void setIname(String iname) {
			this.iname = iname;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setEngname(String engname) {
			this.engname = engname;
		}

		public String getIname() {
			return iname;
		}

		public String getId() {
			return id;
		}

		public String getEngname() {
			return engname;
		}
	}

	class Srcode {
		private String resultcode;
		private String statuscode;

		public void setResultcode(String resultcode) {
			this.resultcode = resultcode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

		public String getResultcode() {
			return resultcode;
		}

		public String getStatuscode() {
			return statuscode;
		}
	}

	class Result {
		List<StyleDTO> getlist_style;

		public List<StyleDTO> getGetlist_style() {
			return getlist_style;
		}
	}
}
