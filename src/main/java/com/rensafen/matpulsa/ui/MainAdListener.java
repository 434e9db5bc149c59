package com.rensafen.matpulsa.ui;

import com.google.android.gms.ads.a_2;

final class MainAdListener extends a_2 {
	final MainActivity activity;

	MainAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
