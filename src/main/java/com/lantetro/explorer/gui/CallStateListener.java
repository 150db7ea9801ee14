/*
 * Pauses the explorer's media player when the phone starts ringing and unchecks the play toggle so
 * it matches; every call state is still passed on to the base listener.
 */
package com.lantetro.explorer.gui;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final LanteTroExplorer explorer;

	CallStateListener(LanteTroExplorer explorer) {

		super();
		this.explorer = explorer;
	}

	@Override
	public final void onCallStateChanged(int state,
			String incomingNumber) {

		if (state == TelephonyManager.CALL_STATE_RINGING) {
			if (explorer.mediaPlayer.isPlaying()) {
				explorer.mediaPlayer.pause();
				explorer.playToggle.setChecked(false);
			}
		}
		super.onCallStateChanged(state, incomingNumber);

	}
}
