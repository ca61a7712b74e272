/*
 * Requires an Integer id that can be read and set.
 */
package com.galreza.domain;

public interface DomainObject {

	Integer getId();

	void setId(Integer id);

}
