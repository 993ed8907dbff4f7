package com.ixrofen.xmlpad.helper;

import java.util.Vector;

/**
 * Root class for an entity helper: keeps the entities in the order added, one per name.
 */
public abstract class AbstractEntityHelper implements EntityHelper {

    private final Vector entities = new Vector();

    public void addEntity(String name, String value) {
        addEntityDescriptor(new EntityDescriptor(name, value));
    }

    /**
     * The first entity added under a name wins.
     */
    public void addEntityDescriptor(EntityDescriptor entity) {
        for (int i = 0; i < entities.size(); i++) {
            if (((EntityDescriptor) entities.get(i)).getName().equals(entity.getName()))
                return;
        }
        entities.add(entity);
    }

    public EntityDescriptor[] getEntities() {
        EntityDescriptor[] result = new EntityDescriptor[entities.size()];
        entities.copyInto(result);
        return result;
    }
}
