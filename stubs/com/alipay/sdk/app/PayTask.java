// Stand-in for Alipay's client payment call (com.alipay.sdk.app.PayTask). Billing: it answers unpaid; only a test's own
// call to setNextResultForTest may set a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** Returns {resultStatus, result, memo}: "4000" (failed) for empty order info, else "6001" (cancelled). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = nextResult;
                nextResult = null;
                return result;
            }
        }
        boolean noOrder = TextUtils.isEmpty(orderInfo);
        return result(noOrder ? "4000" : "6001", "", noOrder ? "订单支付失败" : "用户中途取消");
    }

    /** For tests only: the next payV2 call returns this answer (e.g. "9000" for paid). */
    public static synchronized void setNextResultForTest(String resultStatus, String result, String memo) {
        nextResult = result(resultStatus, result, memo);
    }

    private static Map<String, String> result(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
