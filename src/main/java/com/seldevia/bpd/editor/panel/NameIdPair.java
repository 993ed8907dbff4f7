package com.seldevia.bpd.editor.panel;

/*
 * Pairs a displayed name with the id it points to.
 */
class NameIdPair {
    String name;

    String id;

    /**
     * The portId argument is stored as id.
     */
    NameIdPair(String name, String portId) {
        this.name = name;
        this.id = portId;
    }
}
