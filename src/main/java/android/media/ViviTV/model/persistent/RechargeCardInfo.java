package android.media.ViviTV.model.persistent;

/** A recharge card of the account, as the sign-in server lists it; the app keeps the list (MainApp). */
public class RechargeCardInfo {
}
