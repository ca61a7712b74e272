/*
 * Jersey picks this writer for any resource result that is a TemplateSpecification when HTML is
 * produced. The template name gets .mustache appended and is looked up under the templates folder
 * of the class path, and the data map supplies its variables.
 */
package com.galreza.webapp.config;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.MustacheFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Writes a TemplateSpecification as an HTML page: the mustache template templates/NAME.mustache
 * from the class path, rendered with the specification's data.
 */
@Provider
@Produces(MediaType.TEXT_HTML)
public class TemplateSpecificationWriter implements MessageBodyWriter<TemplateSpecification> {

	private final MustacheFactory mustacheFactory = new DefaultMustacheFactory("templates");

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// isAssignableFrom accepts subclasses as well.
		return TemplateSpecification.class.isAssignableFrom(type);
	}

	@Override
	public void writeTo(TemplateSpecification templateSpecification, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException {
		// Pages are always encoded as UTF-8.
		Writer writer = new OutputStreamWriter(entityStream, StandardCharsets.UTF_8);
		mustacheFactory.compile(templateSpecification.templateName + ".mustache").execute(writer, templateSpecification.data);
		// The OutputStreamWriter buffers, so without this flush the page can be cut short. The
		// writer is not closed, which leaves the entity stream to the container.
		writer.flush();
	}
}
