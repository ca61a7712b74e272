/*
 * Defines three beans that Spring chains by parameter. The data source feeds the entity manager
 * factory bean, and the EntityManagerFactory it produces feeds the JPA transaction manager, which
 * @EnableTransactionManagement uses for @Transactional methods.
 */
package com.galreza.configuration;

import com.galreza.GalreZaConstants;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The embedded Derby database and the JPA beans the repositories use. Hibernate creates or updates
 * the tables of com.galreza.domain, in schema TEX, on start.
 */
@Configuration
@EnableTransactionManagement
public class PersistenceConfiguration {

	@Bean
	public DataSource dataSource() {
		// DriverManagerDataSource opens a new connection on every request, without a pool.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(GalreZaConstants.PATH_TO_GALREZA_DB);
		dataSource.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
		return dataSource;
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.galreza.domain");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties jpaProperties = new Properties();
		// update adds missing tables and columns to match the entities and does not drop existing
		// data, so stored rows survive restarts.
		jpaProperties.setProperty("hibernate.hbm2ddl.auto", "update");
		// Creates the TEX schema if it is absent, so the first start on an empty database works.
		jpaProperties.setProperty("hibernate.hbm2ddl.create_namespaces", "true");
		// Unqualified table names resolve to TEX, which is why the command-line test reads
		// TEX.PROJECT_CONFIG directly.
		jpaProperties.setProperty("hibernate.default_schema", "TEX");
		factory.setJpaProperties(jpaProperties);
		return factory;
	}

	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
		return new JpaTransactionManager(entityManagerFactory);
	}
}
