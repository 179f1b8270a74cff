/*
 * Shows the final state of a payment in a dialog that neither touch-outside nor BACK can close.
 * The only exit is the back button, which runs the listener passed in. createContentView inflates
 * the layout and looks up the views by resource name. bindStateViews then picks the icon, title
 * colour and text from the PayState, and chooses between the plain tip and the scrollable activity
 * text. resizeWindow sizes the window from the screen orientation.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 支付结果对话框
 */
public class PayResultDialog extends BaseDialog {
    /**
     * Must not be null: bindStateViews switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    private PayState resultState;
    /**
     * Shown as-is for success, fail, cancel and notSupport; the submit state shows a fixed
     * resource string instead.
     */
    private Spannable message;
    /**
     * When non-empty, it replaces the tip with a scrollable activity text in the success and
     * submit states.
     */
    private String activityMessage;
    private View.OnClickListener backListener;

    private ImageView iconImage;
    private TextView titleText;
    private TextView tipText;
    private ScrollView scrollView;
    private TextView activityText;
    private Button backButton;

    public PayResultDialog(Context context, PayState resultState, Spannable message, String activityMessage,
                              View.OnClickListener listener) {
        super(context, ResourceUtil.getStyleId(context, "bdp_pay_result_dialog_style"));
        this.resultState = resultState;
        this.message = message;
        this.activityMessage = activityMessage;
        this.backListener = listener;
        setCancelable(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_dialog_pay_result_notify"), null);
        iconImage = (ImageView) view.findViewById(ResourceUtil.getId(context, "img_icon"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_type"));
        tipText = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_tip"));
        scrollView = (ScrollView) view.findViewById(ResourceUtil.getId(context, "sv_activity"));
        activityText = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_activity"));
        backButton = (Button) view.findViewById(ResourceUtil.getId(context, "btn_back"));
        // Runs after every findViewById above because it writes to those fields.
        bindStateViews();
        backButton.setOnClickListener(backListener);
        return view;
    }

    @Override
    public void resizeWindow() {
        int orientation = ScreenUtil.getOrientation(context);
        int width = 0;
        int margin = ScreenUtil.dp2px(context, 11.0F);
        // Orientation 1 takes the screen width minus both margins and scales it by 1.15. For
        // example, width 1080 and a 33 px margin give (1080 - 66) * 1.15 = 1166.1, cast to 1166.
        // Orientation 0 takes the screen height minus both margins; any other value leaves width
        // at 0.
        if (1 == orientation) {
            width = (int) ((ScreenUtil.getScreenWidth(context) - margin * 2) * 1.15f);
        } else if (0 == orientation) {
            width = ScreenUtil.getScreenHeight(context) - margin * 2;
        }
        // The height wraps its content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Left empty so BACK does nothing; together with setCancelable(false), the back button is the
     * only way out.
     */
    @Override
    public void onBackPressed() {
        // Disable BACK key
    }

    private void bindStateViews() {
        switch (resultState) {
            case success: {
                titleText.setTextColor(Color.parseColor("#ffff5555"));
                iconImage.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
                titleText.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_success"));
                // Without an activity text, the plain tip shows the message. With one, a stats
                // event is logged and the message is not shown at all.
                if (TextUtils.isEmpty(activityMessage)) {
                    tipText.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    tipText.setText(message);
                } else {
                    StatsLogger.log(getContext(), StatsEvent.create(42));
                    tipText.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    activityText.setText(activityMessage);
                }
                break;
            }
            case fail:
            case cancel:
            // These three states share one look and always put the message in the tip; tip and
            // scroll view visibility stay as the layout defines them.
            case notSupport: {
                titleText.setTextColor(Color.parseColor("#ff333333"));
                iconImage.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_fail"));
                titleText.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_fail"));
                tipText.setText(message);
                break;
            }
            case submit: {
                titleText.setTextColor(Color.parseColor("#ffff5555"));
                iconImage.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
                // Submit never shows the message field; title and tip come from resources, and an
                // activity text switches to a different title string.
                if (TextUtils.isEmpty(activityMessage)) {
                    titleText.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit"));
                    tipText.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    tipText.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit_tip"));
                } else {
                    StatsLogger.log(getContext(), StatsEvent.create(42));
                    titleText.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit_activity"));
                    tipText.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    activityText.setText(activityMessage);
                }
                break;
            }
            // Any other state leaves the inflated layout untouched.
            default:
                break;
        }
    }
}
