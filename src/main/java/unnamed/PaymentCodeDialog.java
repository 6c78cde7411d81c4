/*
 * A payment dialog with a countdown and two buttons that forward clicks to a Listener. Its label
 * and time text are set from outside through setContent and updateCountdown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.media.ViviTV.R;
import android.widget.Button;
import android.widget.TextView;

/** Shows how long a PIX order can still be paid, with a close and a check-payment button. */
public class PaymentCodeDialog extends Dialog {
    public interface Listener {
        void onCheck(PaymentCodeDialog paymentCodeDialog);

        void onClose(PaymentCodeDialog paymentCodeDialog);
    }

    public Listener listener;

    public PaymentCodeDialog(Context context) {
        super(context);
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.dialog_payment_code);
        // listener is read at click time, not here, so it can be assigned after construction but
        // before the user clicks.
        findViewById(R.id.btn_pay_close).setOnClickListener(view -> listener.onClose(this));
        findViewById(R.id.btn_pay_check).setOnClickListener(view -> listener.onCheck(this));
    }

    /** The labels of the close and the check-payment button. */
    public void setContent(String closeText, String checkText) {
        ((Button) findViewById(R.id.btn_pay_close)).setText(closeText);
        ((Button) findViewById(R.id.btn_pay_check)).setText(checkText);
    }

    /** Shows the minutes and seconds left until the deadline (epoch milliseconds). */
    public void updateCountdown(long deadline) {
        // Integer division drops partial seconds: 125,900 ms left gives 125 seconds, shown as 2
        // minutes and 5 seconds. A passed deadline shows 0 and 0. Each call updates the text once,
        // and nothing here repeats it.
        long seconds = Math.max(0, deadline - System.currentTimeMillis()) / 1000;
        ((TextView) findViewById(R.id.tv_pay_countdown)).setText(
                getContext().getString(R.string.pay_remaining, seconds / 60, seconds % 60));
    }
}
