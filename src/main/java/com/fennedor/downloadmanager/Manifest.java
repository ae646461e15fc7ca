package com.fennedor.downloadmanager;

public final class Manifest {
	public static final class permission {
		/**
		* Required to access the Download Manager.
		*/
		public static final String ACCESS_DOWNLOAD_MANAGER = "com.fennedor.downloadmanager.permission.ACCESS_DOWNLOAD_MANAGER";
		/**
		* Required to access the Download Manager's advanced functions.
		*/
		public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.fennedor.downloadmanager.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		/**
		* Allows a normal app to receive intents when a download completes.
		*/
		public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.fennedor.downloadmanager.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
	}
}
