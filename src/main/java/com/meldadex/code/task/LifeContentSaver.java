/*
 * On a background-priority thread, collects the ids of items of types 91, 94 and 99 within an
 * inclusive index range of a list. It reports them as one lifeContentView statistics event whose
 * value is the prefix followed by the comma-separated ids.
 */
package com.meldadex.code.task;

import android.os.Process;

import com.meldadex.code.activity.MeldaDexApplication;
import com.meldadex.code.entity.TypeBean;
import com.meldadex.code.entity.live.FeedsImage;
import com.meldadex.code.manager.StatisticsManager;
import com.meldadex.code.util.StringUtils;

import java.util.List;

public class LifeContentSaver extends Thread {

	private List<TypeBean> typeBeans;
	private String prefix;
	private int endIndex;
	private int startIndex;

	public LifeContentSaver(List<TypeBean> _typeBeans, int _endIndex, int _startIndex, String _prefix) {
		typeBeans = _typeBeans;
		prefix = _prefix;
		endIndex = _endIndex;
		startIndex = _startIndex;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (typeBeans == null || typeBeans.size()==0) {
			return;
		}
		try {
			StringBuilder sb = new StringBuilder(200);
			sb.append(prefix);
			sb.append(",");
			// An inverted range restarts from 0: start 5 and end 3 scans indices 0 to 3.
			if(startIndex>endIndex){
				startIndex=0;
			}
			try {
				// endIndex is inclusive. An index past the list end throws into the inner catch,
				// which stops the scan, and the ids gathered so far are still sent.
				for (int i = startIndex; i <= endIndex; i++) {
					TypeBean bean = typeBeans.get(i);
					if (bean.type == 91
							|| bean.type == 94
							|| bean.type == 99) {
						// For these three types, bean must be a FeedsImage; otherwise the cast
						// throws into the inner catch and ends the scan.
						FeedsImage data = (FeedsImage) bean.bean;
						String msg = data.id;
						if (StringUtils.isEmpty(msg)) {
							continue;
						} else {
							sb.append(msg);
							sb.append(",");
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			// Removes the last character, which is a comma because one follows the prefix and each
			// id. Prefix p with ids a and b gives p,a,b; with no ids the value is just p.
			String trackedValue = sb.deleteCharAt(sb.length() - 1).toString();
			StatisticsManager.getInstance().trackEventWithValue(MeldaDexApplication.getInstance(), "lifeContentView", trackedValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
