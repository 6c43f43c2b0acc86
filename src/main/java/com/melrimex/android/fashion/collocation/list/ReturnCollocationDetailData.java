/*
 * Response model whose fields carry the response key names and have no setters, so renaming a
 * field breaks the link to the matching key.
 */
package com.melrimex.android.fashion.collocation.list;

import java.util.List;

/**
 * product/list 的返回：result.list 是一页商品，resource_prefix 在最外层。
 */
public class ReturnCollocationDetailData {
	Result result;
	int status;
	String resource_prefix;

	public Result getResult() {
		return result;
	}

	public String getResource_prefix() {
		return resource_prefix;
	}

	class Result {
		List<CollocationDetailData> list;

		public List<CollocationDetailData> getList() {
			return list;
		}
	}

	class CollocationDetailData {
		private String id;
		private String imagepath0;

		public String getId() {
			return id;
		}

		public String getImagepath0() {
			return imagepath0;
		}
	}
}
