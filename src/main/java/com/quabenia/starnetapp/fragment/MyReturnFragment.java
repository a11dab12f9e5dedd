/*
 * Reuses the parent order page unchanged, assigning only its inherited status field.
 */
package com.quabenia.starnetapp.fragment;

/**
 * 退货订单页，与其他订单页相同，状态为6（1-5 为待付款、待收货、待评价、已完成、已取消）
 */
public class MyReturnFragment extends MyToDePaidFragment {

	public MyReturnFragment() {
		status = "6";
	}
}
