package com.ixrofen.xmlpad.helper;

/**
 * Both methods deal in EntityDescriptor values: one adds a descriptor and the other returns all
 * known ones.
 */
public interface EntityHelper {

	/**
	 * @return all the known entity of this helper
	 */
	public abstract EntityDescriptor[] getEntities();

	/**
	 * Add a new parsed entity to the entity helper
	 * 
	 * @param entity the new entity
	 */
	public void addEntityDescriptor(EntityDescriptor entity);

}
