package com.fennedor.downloadmanager;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
