package com.mivorio.dev901083.app1034736;

/**
 * Stand-in for the ad service's configuration: only the ad placement the app names.
 */
public final class AdConfig {

	private AdConfig() {
	}

	public enum Placement {
		CONTENT
	}
}
