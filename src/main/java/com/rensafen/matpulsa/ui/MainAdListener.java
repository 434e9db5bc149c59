package com.rensafen.matpulsa.ui;

import com.google.android.gms.ads.AdListener;

final class MainAdListener extends AdListener {
	final MainActivity activity;

	MainAdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
