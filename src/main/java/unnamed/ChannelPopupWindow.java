package unnamed;

import android.widget.PopupWindow;

/** The live player's channel popup; the player only asks whether it shows and dismisses it. */
public class ChannelPopupWindow extends PopupWindow {
}
