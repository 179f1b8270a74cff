/*
 * Decides and shows the outcome of a payment, polling the server while the order is still pending.
 * startPolling either shows a final dialog at once, or tells the host the order is submitted and
 * starts PayResultPollHandler. The handler queries PayApi and, on each answer, either schedules
 * another query with a doubling delay or calls showResult. showResult logs the pay channel, shows
 * a PayResultDialog and reports a result code and message to the host through onPayResult. release
 * removes queued polls and hides the loading dialog.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * 支付结果页面
 */
public class PayResultPresenter {

    /**
     * Runs the polling loop on its own Handler queue; every delivered message, whatever its what
     * value, triggers one query for orderNo.
     */
    static class PayResultPollHandler extends Handler {

        private static final int MSG_POLL = 2;
        private static final long DEFAULT_INTERVAL_MS = 2 * 1000;
        private PayResultPresenter owner;
        /**
         * Doubles after each pending answer; start resets it to 2 seconds.
         */
        private long intervalMs = DEFAULT_INTERVAL_MS;
        private String orderNo;
        /**
         * Taken from elapsedRealtime, so the deadline does not move when the wall clock is
         * changed.
         */
        private long startTime;

        public PayResultPollHandler(PayResultPresenter owner, String orderNo) {
            this.owner = owner;
            this.orderNo = orderNo;
        }

        @Override
        public void handleMessage(Message msg) {
            CancelableCallback query = CancelableCallback.wrap(new ResultCallback<PayQueryResult>() {
                @Override
                public void onResult(int statusCode, String desc, PayQueryResult queryStatus) {
                    handleQueryResult(statusCode, desc, queryStatus);
                }
            });
            // A false return means the query was not sent, so polling ends at once in the submit
            // state; otherwise the wrapped callback is registered with the host.
            if (!PayApi.queryPayResult(owner.host.getActivity(), orderNo, query)) {
                notifyResult(PayState.submit, null, null);
            } else {
                owner.host.addCallback(query);
            }
        }

        public void start() {
            // The loading dialog stays up until notifyResult or release hides it.
            owner.loadingDialog.showLoading(ResourceUtil.getStringId(owner.host.getActivity(), "bdp_dialog_loading_pay_result"));
            intervalMs = DEFAULT_INTERVAL_MS;
            startTime = SystemClock.elapsedRealtime();

            // The first query goes out right away; later ones are delayed by handleQueryResult.
            sendEmptyMessage(0);
        }


        private void handleQueryResult(int statusCode, String desc, PayQueryResult queryStatus) {
            // Only status code 0 with a body is examined; any other answer ends polling as submit
            // with no message.
            if (statusCode == 0 && queryStatus != null) {
                int orderStatus = queryStatus.getStatus();
                if (orderStatus == 0) {
                    // Example with a 10 s timeout and instant answers: a query at 0 s schedules
                    // the next after 2 s. The query at 2 s waits 4 s. At 6 s the remaining 4 s
                    // caps the 8 s interval, so the wait is 4 s. At 10 s nothing remains and the
                    // result becomes submit.
                    long remainingTime = owner.timeoutMillis - (SystemClock.elapsedRealtime() - startTime);
					Logger.debug(getClass().getSimpleName(), "remainingTime:" + remainingTime);
                    if (remainingTime <= 0) {
                        notifyResult(PayState.submit, null, queryStatus.getActivityDesc());
                    } else {
                        // 轮询间隔每次翻倍，且不超过剩余时间
                        long nextInterval = remainingTime > intervalMs ? intervalMs : remainingTime;
                        sendEmptyMessageDelayed(0, nextInterval);
                        intervalMs = intervalMs * 2;
                    }
                } else if (orderStatus == 1) {
                    notifyResult(PayState.success, queryStatus.getMessage(), queryStatus.getActivityDesc());
                } else {
                    notifyResult(PayState.fail, queryStatus.getMessage(), null);
                }
            } else {
                notifyResult(PayState.submit, null, null);
            }
        }

        private void notifyResult(PayState payState, String resultDesc, String activityDesc) {
            // The result dialog is shown before the loading dialog is hidden.
            owner.showResult(payState, resultDesc, activityDesc);
            owner.loadingDialog.hideLoading();
        }

        /**
         * Removes only queued messages; a query already sent still delivers its answer through the
         * callback.
         */
        public void stop() {
            removeMessages(0);
        }
    }

    private ControllerContext host;
    private PayState payState;
    private String message;
    private PayResultData resultData;
    private long timeoutMillis;
    private PayChannel payChannel;
    private PayResultPollHandler pollHandler;
    private LoadingDialog loadingDialog;

    public PayResultPresenter(final ControllerContext host, PayState payState, final PayResultData resultData, PayChannel payChannel, int timeout, String msg, String orderNo) {
        this.host = host;
        this.payState = payState;
        this.resultData = resultData;
        // The timeout is in seconds and capped at 180, so timeoutMillis is at most 180000. A
        // negative value is not raised, and then the first pending answer already ends polling as
        // submit.
        if (timeout > 180) {
            timeout = 180;
        }
        this.timeoutMillis = timeout * 1000;
        this.message = msg;
        this.payChannel = payChannel;
        this.pollHandler = new PayResultPollHandler(this, orderNo);

        loadingDialog = new LoadingDialog(host.getActivity());
    }

    public void startPolling() {
        // A zero timeout, or a fail, cancel or notSupport state, shows the final dialog without
        // querying. Success or submit with a timeout polls, so the host hears -3003 first and gets
        // a second onPayResult when polling ends.
        if (timeoutMillis == 0 || payState == PayState.fail || payState == PayState.cancel || payState == PayState.notSupport) {
            showResult(payState, message, null);
        } else {
            showSubmitResult();
            pollHandler.start();
        }

    }

    /**
     * Shows a submit dialog without polling and reports -3003; an empty message field is replaced
     * by the default submit string, and that value is kept in the field.
     */
    public void showSubmitDialog() {
        if (TextUtils.isEmpty(message)) {
            message = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_passport_pay_submit"));
        }
        PayResultDialog payResultDialog = new PayResultDialog(host.getActivity(), PayState.submit, new SpannableString(message), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.close();
                    }
                });
        payResultDialog.show();
        PayOrderInfo orderInfo = host.getActivity().getIntent().getParcelableExtra(ControllerActivity.EXTRA_ORDER);
        host.onPayResult(-3003, message, orderInfo);
    }


    /**
     * Reports -3003 with the default submit text when message is empty, without showing a dialog
     * and without changing the field.
     */
    private void showSubmitResult() {
        PayOrderInfo orderInfo = host.getActivity().getIntent().getParcelableExtra(ControllerActivity.EXTRA_ORDER);
        String msg = this.message;
        if (TextUtils.isEmpty(msg)) {
            msg = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_passport_pay_submit"));
        }
        host.onPayResult(-3003, msg, orderInfo);
    }

    /**
     * The message parameter shadows the field, so defaults filled in here do not change the field.
     */
    private void showResult(PayState payState, String message, String activityDesc) {
        reportChannel();

        int resultCode = 0;
        Context dialogContext = host.getActivity();
        SpannableString displayMessage = null;
        switch (payState) {
            case success:
                if (TextUtils.isEmpty(message)) {
                    message = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_passport_pay"));
                }
                String goodsName = resultData.getGoodsName();
                if (!TextUtils.isEmpty(goodsName)) {
                    // The success text is the formatted resource plus ", " plus message, with the
                    // goods name coloured orange at its first occurrence. For example, a
                    // 4-character name found at index 10 gets a span from 10 to 14.
                    String successMessage = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_paycenter_pay_result_notify_success_tip"), goodsName) + ", " + message;
                    int startIndex = successMessage.indexOf(goodsName);
                    displayMessage = new SpannableString(successMessage);
                    if (startIndex != -1) {
                        displayMessage.setSpan(new ForegroundColorSpan(dialogContext.getResources().getColor(
                                ResourceUtil.getColorId(dialogContext, "bdp_orange"))), startIndex, startIndex + goodsName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    displayMessage = new SpannableString(message);
                }

                break;
            case fail:
            case cancel:
            case notSupport:
                resultCode = -3002;
                if (TextUtils.isEmpty(message)) {
                    message = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_passport_pay_fail"));
                }
                displayMessage = new SpannableString(message);
                break;

            default:
                // Reached for submit; the dialog then shows resource text rather than
                // displayMessage.
                resultCode = -3003;
                if (TextUtils.isEmpty(message)) {
                    message = host.getActivity().getString(ResourceUtil.getStringId(host.getActivity(), "bdp_passport_pay_submit"));
                }
                displayMessage = new SpannableString(message);
                break;
        }

        PayResultDialog payResultDialog = new PayResultDialog(host.getActivity(), payState, displayMessage, activityDesc,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.close();
                    }
                });
        payResultDialog.show();
        PayOrderInfo orderInfo = host.getActivity().getIntent().getParcelableExtra(ControllerActivity.EXTRA_ORDER);
        // The host gets the plain message, not the composed text with the goods name.
        host.onPayResult(resultCode, message, orderInfo);
    }

    private void reportChannel() {
        // A null channel, or a name not listed below, logs nothing.
        if (payChannel != null) {
            if ("BaiduPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(210).setImmediate(true));
            } else if ("AliPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(212).setImmediate(true));
            } else if ("WeixinWallet".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(214).setImmediate(true));
            } else if ("QQWalletPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(216).setImmediate(true));
            } else if ("BankCardPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(218).setImmediate(true));
            } else if ("QuickPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(220).setImmediate(true));
            } else if ("YiBaoCashCardPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(222).setImmediate(true));
            } else if ("KubiPay".equals(payChannel.getName())) {
                StatsLogger.log(host.getActivity(), PayStatsEvent.create(224).setImmediate(true));
            }
        }
    }

    /**
     * Both fields are checked for null before use, so this can run whether or not polling was
     * started.
     */
    public void release() {
        if (pollHandler != null) {
            pollHandler.stop();
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }
}
