/*
 * Receives the SDK's send result for collected data and only prints the boolean to standard
 * output.
 */
package com.talletia.zdm.feedback;

import com.talletia.statistics.sdk.CollectionSendResult;

class SendResultListener implements CollectionSendResult {
	/**
	 * 数据传送结果
	 *
	 * @param result
	 */
	@Override
	public void result(boolean result) {
		System.out.println("wss send result= " + result);
	}
}
