/*
 * Boots the web application on embedded Jetty and keeps the process alive until the server stops.
 * main picks the port and calls start, which callers can also use directly to get a running
 * server. start only registers the package scan: the listener refreshes the Spring context when
 * server.start starts the servlet context, and Jersey serves every path from that same handler.
 */
package com.galreza;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * Starts the web application in embedded Jetty: the Spring context of com.galreza, and the JAX-RS
 * resources of com.galreza.webapp at "/". The port is the first argument, or SERVER_PORT.
 */
public class GalreZaServer {

	public static void main(String[] args) throws Exception {
		System.out.println("GalreZa v1.0.0 - Copyright \u00a9 2018 Example Software Ltd. All Rights Reserved.");
		// A non-numeric first argument throws NumberFormatException, and any arguments after the
		// first are ignored.
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : GalreZaConstants.SERVER_PORT);
		System.out.println("Started GalreZa on port " + server.getURI().getPort());
		server.join();
	}

	public static Server start(int port) throws Exception {
		AnnotationConfigWebApplicationContext springContext = new AnnotationConfigWebApplicationContext();
		springContext.scan("com.galreza");

		ServletContextHandler handler = new ServletContextHandler();
		handler.addEventListener(new ContextLoaderListener(springContext));
		ServletHolder jersey = handler.addServlet(ServletContainer.class, "/*");
		jersey.setInitParameter("jersey.config.server.provider.packages", "com.galreza.webapp");

		Server server = new Server(port);
		server.setHandler(handler);
		server.start();
		return server;
	}
}
