package com.galreza.webapp.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What a controller hands to the view: the name of the template to render and the data it shows.
 */
public class TemplateSpecification {

	public String templateName;

	/**
	 * Starts empty, never null; keys are the names the template reads.
	 */
	public Map<String, Object> data = new HashMap<>();
}
