package com.cyritix.healthyrecipes;

/** Where an ad banner is placed. */
public enum AdConfig {
	/** The banner below a screen's content. */
	CONTENT
}
