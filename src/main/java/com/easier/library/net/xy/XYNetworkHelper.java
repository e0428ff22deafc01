/*
 * Parses answers whose success code is the number 200, keeping data as JSON text and passing
 * isMore and tag through to the bean.
 */
package com.easier.library.net.xy;

import android.content.Context;

import com.easier.library.net.base.NetworkHelper;
import com.easier.library.util.JsonUtils;

public class XYNetworkHelper extends NetworkHelper<XYResponseBean> {

	public XYNetworkHelper(Context context) {
		super(context);
	}

	@Override
	protected XYResponseBean parse(String body, boolean isMore, Object tag) {
		XYResponseBean bean = JsonUtils.resultData(body, XYResponseBean.class);
		if (bean != null) {
			// data is transient in the bean, so Gson skips it and it is filled here from the raw
			// body.
			bean.data = JsonUtils.readjsonString("data", body);
			bean.isMore = isMore;
			bean.tag = tag;
		}
		return bean;
	}

	@Override
	protected boolean isSuccess(XYResponseBean bean) {
		return bean.code == 200;
	}
}
