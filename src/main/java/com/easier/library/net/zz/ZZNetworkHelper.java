/*
 * Parses answers whose success is resCode equal to the string "0", keeping repBody as JSON text.
 */
package com.easier.library.net.zz;

import android.content.Context;

import com.easier.library.net.base.NetworkHelper;
import com.easier.library.util.JsonUtils;

public class ZZNetworkHelper extends NetworkHelper<ZZResponseBean> {

	public ZZNetworkHelper(Context context) {
		super(context);
	}

	@Override
	protected ZZResponseBean parse(String body, boolean isMore, Object tag) {
		ZZResponseBean bean = JsonUtils.resultData(body, ZZResponseBean.class);
		if (bean != null) {
			bean.repBody = JsonUtils.readjsonString("repBody", body);
		}
		return bean;
	}

	@Override
	protected boolean isSuccess(ZZResponseBean bean) {
		// A missing resCode stays null and counts as failure.
		return "0".equals(bean.resCode);
	}
}
