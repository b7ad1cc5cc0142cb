package com.obletec.reader.readingnum;

import android.os.Bundle;

import com.obletec.common.model.reader.QueryPubReadingNumBeanRsp;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

/**
 * Handles replies to ReadingNumCache's request and writes results into the owner's package-private
 * fields.
 */
final class ReadingNumCallback extends RequestCallback {

	final ReadingNumCache owner;

	ReadingNumCallback(ReadingNumCache owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(int cmd, String errCode, Object beanRsp, Bundle para) {
		if (cmd == 167) {
			String chpId = para.getString("contentID");

			// 解析返回码
			int nRetCode = StringUtils2.parseInt(errCode);

			// Set for every reply to 167, whatever the return code.
			owner.servedFromCache = true;
			ReadingNumInfo info = null;

			// Code 0 shows fresh data and saves it under chpId, the chapter this reply belongs to,
			// even if a newer load has started. Codes 2006 and 4901 report the cache; other codes
			// report nothing.
			switch (nRetCode) {
			case 0:
				QueryPubReadingNumBeanRsp pubReadingNumBeanRsp = (QueryPubReadingNumBeanRsp) beanRsp;
				// 更新数据
				info = new ReadingNumInfo(pubReadingNumBeanRsp);
				// 保存跳转URL
				owner.contentName = info.getContentName2();
				owner.monthTicketCountUrl = info.getMonthTicketCountUrl();
				owner.rewardTotalUrl = info.getRewardTotalUrl();
				owner.numberUrl = info.getNumberUrl();
				owner.listener.onFreshResult(chpId, info);
				// cache网络获取的数据
				owner.saveCache(chpId, info);

				break;

			case 2006:
			case 4901:

				// 读取上次缓存
				info = ReadingNumCache.loadCache(chpId);
				owner.listener.onCachedResult(chpId, info);

				break;

			}

			// The presenter is dropped after every reply to 167, so hasPresenter() then returns
			// false.
			if (owner.presenter != null) {

				owner.presenter.destroy();
				owner.presenter = null;

			}
		}
	}
}
